/*
 * Response wrapper whose result field holds the InsuranceTypeInfo list one insurer can offer.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 保险公司可投保的险种
 */
public class InsuranceTypeInfos extends BaseEntry {
    public ArrayList<InsuranceTypeInfo> result;
}
