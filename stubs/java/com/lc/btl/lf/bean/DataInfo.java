// Stand-in for the maker's client library (com.lc.btl), which no registry serves: base of request/response beans.
package com.lc.btl.lf.bean;

import java.io.Serializable;

public class DataInfo implements Serializable {
    public DataInfo() {
    }
}
