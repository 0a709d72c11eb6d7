/*
 * Declares an empty class with no fields or methods.
 */
package com.garnedor.mp.uicore.customview.imageselector;

public class ImageSelectModel {
}
