/*
 * Response wrapper that carries a list of InsuranceTypeInfo records in its result field, on top of
 * BaseEntry.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 险种列表（/Safe/getSafeType）
 */
public class InsuranceRateInfos extends BaseEntry {
    public ArrayList<InsuranceTypeInfo> result;
}
