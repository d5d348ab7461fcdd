// Stand-in for the cheshouye violation API's CarInfo: the car a violation query is about (the
// stand-in client answers by plate, frame and engine number, and by the city queried in;
// registration is taken and not kept).
package com.cheshouye.api.client.json;

public class CarInfo {
    private String chepai_no, chejia_no, engine_no;
    private int city_id;

    public String getChepai_no() { return chepai_no; }
    public void setChepai_no(String v) { chepai_no = v; }
    public String getChejia_no() { return chejia_no; }
    public void setChejia_no(String v) { chejia_no = v; }
    public String getEngine_no() { return engine_no; }
    public void setEngine_no(String v) { engine_no = v; }
    public void setRegister_no(String v) { }
    public int getCity_id() { return city_id; }
    public void setCity_id(int v) { city_id = v; }
}
