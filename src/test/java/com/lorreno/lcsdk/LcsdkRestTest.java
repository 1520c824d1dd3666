/*
 * Checks the REST setup and its signed requests against a local StandInServer. Each test sets its
 * own credentials or client. The JSON path through RestApi returns data or throws
 * BusinessException with the server's code. The XML client HsviewClient_inside returns the code in
 * its response and is tried both directly and through requestEx. HSxml_inside mapping is checked
 * on nested tags, and the handler-based record URL query is checked for the Message fields it
 * posts.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.stl.exception.BusinessException;
import com.lorreno.lc_common.rest.client.HsviewClient_inside;
import com.lorreno.lc_common.rest.client.api.GetTransferStream_inside;
import com.lorreno.lc_common.rest.utils.HSxml_inside;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.RestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubs.server.RestService;
import stubs.server.StandInServer;

/** REST platform setup and the signed REST calls (civil JSON and device-management XML) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LcsdkRestTest {
    private StandInServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        port = server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedCivilCallReturnsTheStreamOfAKnownDevice() {
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");
        // Channel 2 and stream 0 give the path /lc/live/SN100/2 with stream=0&encrypt=0 on the
        // server's own port.
        URLData data = RestApi.getInstance().getRealPlayAddress("SN100", 2, 0, 0, 0, 0L, false, "", false, "r1", null, 0, -1, "", 0);
        assertEquals("rtsp://127.0.0.1:" + port + "/lc/live/SN100/2?stream=0&encrypt=0", data.getUrl());
        try {
            // An unknown device throws BusinessException carrying RestService.DEVICE_UNKNOWN
            // rather than returning empty data.
            RestApi.getInstance().getRealPlayAddress("SN404", 2, 0, 0, 0, 0L, false, "", false, "r1", null, 0, -1, "", 0);
            fail("unknown device answered");
        } catch (BusinessException e) {
            assertEquals(RestService.DEVICE_UNKNOWN, e.errorCode);
        }
    }

    @Test
    public void wrongPasswordFailsTheSignatureCheck() {
        // With the wrong secret the signature check fails, and the call throws with errorCode 401.
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "wrong");
        try {
            RestApi.getInstance().getRealPlayAddress("SN100", 0, 0, 0, 0, 0L, false, "", false, "r1", null, 0, -1, "", 0);
            fail("bad signature answered");
        } catch (BusinessException e) {
            assertEquals(401, e.errorCode);
        }
    }

    @Test
    public void signedXmlCallThroughTheClientAndThroughTheRequestProxy() throws Exception {
        HsviewClient_inside client = new HsviewClient_inside();
        // The client is set up on its own, with host and auth given directly instead of through
        // LCSDK_RestApi.
        client.setHost("127.0.0.1:" + port, HsviewClient_inside.PROTO_HTTP);
        client.setAuth("user1", "secret1");
        GetTransferStream_inside request = new GetTransferStream_inside();
        request.data.devId = "SN100";
        // The optional value "talk/1" becomes the path /lc/talk/SN100/1 in the returned resource.
        request.data.optional = "talk/1";
        GetTransferStream_inside.Response response = client.request(request, 5000);
        assertEquals(200, response.getCode());
        assertNotNull(response.data);
        assertEquals("rtsp://127.0.0.1:" + port + "/lc/talk/SN100/1", response.data.Resource);

        // requestEx must give the same resource and leave getErrorCode at 0.
        GetTransferStream_inside.Response viaProxy = client.requestEx(request, 5000);
        assertEquals("rtsp://127.0.0.1:" + port + "/lc/talk/SN100/1", viaProxy.data.Resource);
        assertEquals(0, client.getErrorCode());

        request.data.devId = "SN404";
        // On this path an unknown device comes back as code 404 in the response, with no
        // exception.
        assertEquals(404, client.request(request, 5000).getCode());
    }

    /**
     * Target types for the XML mapping test; public fields are matched by tag name, and Resource
     * appears both here and one level up.
     */
    public static class Stream {
        public String Resource;
    }

    public static class TransferAnswer {
        public Stream backup;
        public String Resource;
    }

    @Test
    public void anXmlScalarIsNotTakenFromANestedObjectOfTheSameTagName() {
        TransferAnswer answer = new HSxml_inside().fromXml("<body><backup><Resource>rtsp://b/1</Resource></backup>"
                + "<Resource>rtsp://a/1</Resource></body>", TransferAnswer.class);
        assertEquals("rtsp://a/1", answer.Resource);
        assertEquals("rtsp://b/1", answer.backup.Resource);
    }

    @Test
    public void recordUrlByIdIsAnsweredOnTheHandler() throws Exception {
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");
        java.util.concurrent.BlockingQueue<android.os.Message> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        android.os.HandlerThread thread = new android.os.HandlerThread("answers");
        thread.start();
        android.os.Handler handler = new android.os.Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                answers.add(android.os.Message.obtain(msg));
            }
        };
        // get() waits for the query to finish; the answer is posted as what 2, with arg1 9 from
        // the 9L argument and arg2 5.
        RestApi.getInstance().queryGenerateRecordUrlById("SN100", 0, "psk", 77L, "cloud", "r", "p", 5, 9L, handler, "").get();
        android.os.Message msg = answers.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(msg);
        assertEquals(2, msg.what);
        assertEquals(9, msg.arg1);
        assertEquals(5, msg.arg2);
        com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside.ResponseData data =
                (com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside.ResponseData) msg.obj;
        assertTrue(data.url, data.url.endsWith("/lc/record/SN100/0/cloud-77.m3u8"));
        thread.quit();
    }
}
