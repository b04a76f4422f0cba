/*
 * A plain holder filled by its setters and read by the Home list's adapter, which accepts image
 * numbers 1 to 6 only.
 */
package com.garbera.amharic;

/** One row of the Home list: a category's name and its image number (1 for the first). */
public class ItemDetail {

	private String name;
	private int imageNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
}
