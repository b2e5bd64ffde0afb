/*
 * Serializable carrier of a record id, a module name and the signature's bytes. WebApp reads one
 * per request with ObjectInputStream and writes the bytes to a file named like contract-7.jpg.
 */
package com.belleren.model;

import java.io.Serializable;

/**
 * A signature as the applets post it to topazSave.do.
 */
public class TopazValue implements Serializable {

    private Integer recordId;
    private String moduleName;
    /**
     * Stored and returned as the same array, not a copy.
     */
    private byte[] signature;

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
