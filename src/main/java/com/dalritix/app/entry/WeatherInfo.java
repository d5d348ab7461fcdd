/*
 * Groups a weather snapshot into TrafficInfo, WeatherCarInfo, Weather and AqiInfo, plus two plain
 * strings. None of the nested classes is static, so each needs an enclosing WeatherInfo to
 * construct. Nothing here implements Serializable.
 */
package com.dalritix.app.entry;

public class WeatherInfo {

    public String weatherSk;
    public String weatherSkTime;
    public TrafficInfo trafficInfo;
    public WeatherCarInfo weatherCarInfo;
    public Weather weatherInfo;
    public AqiInfo aqiInfo;


    public class TrafficInfo {
        public String today_one;
        public String today_two;
        public String tomorrow_one;
        public String tomorrow_two;
        /**
         * The two status fields are ints that default to zero; the other traffic fields are
         * strings.
         */
        public int todayStatus;
        public int tomorrowStatus;
    }

    public class WeatherCarInfo {
        public String xc_des;
        public String hint;
    }

    public class Weather {
        /**
         * Holds four img/temp string pairs numbered 1 to 4.
         */
        public String weather1;
        public String weather2;
        public String ptime;
        public String img1;
        public String temp1;
        public String img2;
        public String temp2;
        public String img3;
        public String temp3;
        public String img4;
        public String temp4;

    }

    public class AqiInfo {
        public String aqi;
        public String aqiLevel;
        public String dataTime;
    }


}
