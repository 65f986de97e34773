/*
 * Maps the "action" field of a parsed scan result to a handler; only "hmaplogin" is recognized,
 * and anything else, including a missing field, yields null.
 */
package com.zennomex.hrms.utils.barcode;

import org.json.JSONObject;

public class BarcodeFactory {

    public IBarcode getBarCodeType(JSONObject scanResultJson){
        String type = scanResultJson.optString("action",null);
        if("hmaplogin".equals(type)){
            return  new BarcodeHmapLogin();
        }else {
            return null;
        }
    }
}
