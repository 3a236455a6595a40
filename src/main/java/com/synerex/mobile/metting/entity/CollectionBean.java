package com.synerex.mobile.metting.entity;

/**
 * 收藏实体: named by CollectionAdapter, whose rows are Meetingbean; no member is used.
 */
public class CollectionBean {
}
