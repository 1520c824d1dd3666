/*
 * Runs OpenApiManager's device-setup calls against a StandInServer on the loopback address. It
 * configures the registration server, sends Wi-Fi details, then reads the device info back and
 * checks each value.
 */
package com.lorreno.common.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lorreno.opensdk.data.DeviceInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.IotDeviceService;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenApiManagerTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void setsUpTheDeviceWifiAndRegistrationServerOverItsLanPort() {
        // The host argument is the loopback address, where the StandInServer started in
        // startServer is expected to answer.
        OpenApiManager.regserverConf("127.0.0.1");
        OpenApiManager.setIotNetworkInfo("127.0.0.1", "HomeNet", "secret", "WPA2");

        DeviceInfoResult result = OpenApiManager.getIotDeviceInfoByHotsPort("127.0.0.1");

        JsonObject data = result.getResponse().getAsJsonObject("data");
        assertEquals("HomeNet", data.get("SSID").getAsString());
        // regServer comes back as the IOT host and port constants, not the address passed to
        // regserverConf.
        assertEquals(OpenApiManager.IOT.IOT_REG_CLOUD_HOST, data.get("regServer").getAsString());
        assertEquals(OpenApiManager.IOT.IOT_REG_CLOUD_PORT, data.get("regServerPort").getAsInt());
        // The password is read from the server's IotDeviceService record rather than from the
        // returned data.
        assertEquals("secret", server.service(IotDeviceService.class).wifiPassword());
    }
}
