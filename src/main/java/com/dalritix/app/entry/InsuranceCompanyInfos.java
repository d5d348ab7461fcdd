/*
 * Insurer quote list response holding InsuranceCompanyInfo items.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 保险公司及报价
 */
public class InsuranceCompanyInfos extends BaseEntry {
    public ArrayList<InsuranceCompanyInfo> result;
}
