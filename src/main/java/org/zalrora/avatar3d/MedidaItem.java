package org.zalrora.avatar3d;

/**
 * One measurement of a Medida: its id, its info text and the left and right foot values.
 */
public class MedidaItem {
	
	/**
	 * Only a constructor sets the id, and no setter exists, so an item keeps the id it was made
	 * with.
	 */
	private String id;
	private String info;
	private String leftValue;
	private String rightValue;
	
	/**
	 * Both foot values start null.
	 */
	public MedidaItem(String id, String info) {
		this.id = id;
		this.info = info;
	}
	
	public MedidaItem(String id, String info, String leftValue, String rightValue) {
		this.id = id;
		this.info = info;
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}
	
	/**
	 * Copy constructor; with a null argument every field stays null.
	 */
	public MedidaItem(MedidaItem objMedidaItem) {
		if (objMedidaItem != null) {
			// The copy shares the source's String objects. String is immutable, so later setter
			// calls on either item leave the other unchanged.
			this.id = objMedidaItem.getId();
			this.info = objMedidaItem.getInfo();
			this.leftValue = objMedidaItem.getLeftValue();
			this.rightValue = objMedidaItem.getRightValue();
		}
	}
	
	public String getId() {
		return id;
	}
	
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	public String getLeftValue() {
		return leftValue;
	}
	
	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}
	
	public String getRightValue() {
		return rightValue;
	}
	
	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}
	
}
