/*
 * Lets list items report an int type code so that mixed items can be told apart.
 */
package com.garnedor.mp.sdk.core.bean;

public interface MultiItemEntity {
    int getItemType();
}
