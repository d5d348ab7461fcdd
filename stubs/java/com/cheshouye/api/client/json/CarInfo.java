// Stand-in for the cheshouye violation API's CarInfo: the car a violation query is about.
package com.cheshouye.api.client.json;

public class CarInfo {
    private String chepai_no, chejia_no, engine_no, register_no;
    private int city_id;

    public String getChepai_no() { return chepai_no; }
    public void setChepai_no(String v) { chepai_no = v; }
    public String getChejia_no() { return chejia_no; }
    public void setChejia_no(String v) { chejia_no = v; }
    public String getEngine_no() { return engine_no; }
    public void setEngine_no(String v) { engine_no = v; }
    public String getRegister_no() { return register_no; }
    public void setRegister_no(String v) { register_no = v; }
    public int getCity_id() { return city_id; }
    public void setCity_id(int v) { city_id = v; }
}
