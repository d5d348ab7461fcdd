package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 险种
 */
public class InsuranceTypeInfo implements Serializable {
    //2 车损，3 三者，4 盗抢，5 司机，6 自燃，7 玻璃，8 划痕，9 涉水，11 乘客
    public int id;
    /**
     * Unset id and type read 0, which matches none of the listed codes.
     */
    public String name;
    //1：交强险，2：基本险，3：附加险
    public int type;
}
