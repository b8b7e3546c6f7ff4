/*
 * Contract for finding where a given section string first appears.
 */
package com.lanlalor.djwplatform.view.base.Interface;

public interface ILetterIndexer {
    /**
     * 根据首字母第一次出现的位置
     */
    int getPositionForSection(String section);
}
