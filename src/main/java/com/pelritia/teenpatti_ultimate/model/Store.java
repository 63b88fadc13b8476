/*
 * Holds one store entry: a numeric ID, the chip amount and price as text, and the product ID
 * string, set through the four-argument constructor or the setters. The class keeps these values
 * as given and does not parse or check them.
 */
package com.pelritia.teenpatti_ultimate.model;

public class Store {

	private int storeId;
	private String chips;
	private String price;
	private String playStoreProductId;
	
	public Store(){}
	
	public Store(int storeId, String chips, String price, String playStoreProductId) {
		this.storeId = storeId;
		this.chips = chips;
		this.price = price;
		this.playStoreProductId = playStoreProductId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getChips() {
		return chips;
	}

	public void setChips(String chips) {
		this.chips = chips;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPlayStoreProductId() {
		return playStoreProductId;
	}

	public void setPlayStoreProductId(String playStoreProductId) {
		this.playStoreProductId = playStoreProductId;
	}
	
}
