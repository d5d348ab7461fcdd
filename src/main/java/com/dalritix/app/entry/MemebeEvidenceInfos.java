/*
 * Adds only a plain string result to BaseEntry, with no nested record type.
 */
package com.dalritix.app.entry;

/**
 * 会员模块实体
 */
public class MemebeEvidenceInfos extends BaseEntry {

	public String result;

}
