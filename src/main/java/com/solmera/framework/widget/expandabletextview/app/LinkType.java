package com.solmera.framework.widget.expandabletextview.app;

/**
 * Kinds of clickable parts in an ExpandableTextView: a web link, or a self link written as
 * "[title](key)".
 */
public enum LinkType {
    LINK_TYPE,
    SELF
}
