package com.evvatec.lrtravel.other;
import org.junit.Test;
public class DebugTest extends OtherTestBase {
    @Test public void raw() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + "api/v1/rentcar/getRentCarDetail").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("rent_id=1&start_time=2030-05-01+09:00:00&end_time=2030-05-03+10:00:00".getBytes("UTF-8"));
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        System.out.println("BODY " + body);
        com.evvatec.lrtravel.bean.RentCarInfo i = com.alibaba.fastjson.JSON.parseObject(body, com.evvatec.lrtravel.bean.RentCarInfo.class);
        System.out.println("DAY " + i.getData().getRent_car_day() + " " + i.getData().getCity());
    }
}
