/*
 * Car model list response that reuses CarTypeInfo items, which CarModelAdapter displays by name.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 车型，项与品牌列表相同
 */
public class CarModelInfos extends BaseEntry {
    public ArrayList<CarTypeInfos.CarTypeInfo> result;
}
