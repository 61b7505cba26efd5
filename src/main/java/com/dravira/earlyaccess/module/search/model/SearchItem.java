/*
 * Common base for search rows; MultiItemEntity lets the adapter pick a provider by type.
 */
package com.dravira.earlyaccess.module.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class SearchItem implements MultiItemEntity {
}
