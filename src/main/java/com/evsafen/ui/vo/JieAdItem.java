package com.evsafen.ui.vo;

/**
 * Marks an ad row in a list; it carries no data.
 */
public class JieAdItem {
}
