package com.dalritix.app.adapter.tabIndex;

/**
 * Holds no fields or methods, so it provides no adapter behaviour of its own.
 */
public class ExpertListAdapter {
}
