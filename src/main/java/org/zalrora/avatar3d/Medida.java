/*
 * Keeps the measurements for one code as a list of MedidaItem, together with four integer metadata
 * slots selected by the META_ constants. saveValorForId inserts or updates an item by id and cuts
 * values to at most six characters. getValor reads by id.
 */
package org.zalrora.avatar3d;

import java.util.ArrayList;
import java.util.List;

public class Medida {
	
    private String codigo;
    
    public final static int META_vista = 1;
    public final static int META_estado = 2;
    public final static int META_initialfoot = 3; 
    public final static int META_footprocess = 4;
    
    private int value_vista;
    private int value_estado;
    private int value_initialfoot;
    private int value_footprocess;
 
    private List<MedidaItem> valores;
	
	public Medida(String codigo) {
		this.codigo = codigo;
		this.valores = new ArrayList<MedidaItem>();
	}
	
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	
	/**
	 * Linear search that returns the first item whose id equals the argument, or null when none
	 * does.
	 */
	public MedidaItem getValor(String id){
		for (MedidaItem m : valores) {
			if(m.getId().equals(id)){
				return m;
			}
		}
		return null;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this Medida.
	 */
	public List<MedidaItem> getValores() {
		return valores;
	}
	
	/**
	 * The added item has id "0", so a later saveValorForId("0", ...) updates it instead of adding
	 * a second one.
	 */
	public void append_dummy_row() {
		
		MedidaItem nuevo = new MedidaItem("0",null,null,null);
		valores.add(nuevo);
		
	}

	/**
	 * Stores the given list reference as is; later changes made through that list show up here.
	 */
	public void setValores(List<MedidaItem> valores) {
		
		this.valores = valores;
	}
	
	/**
	 * Stops at the first item with a matching id, so with duplicate ids only the first is updated.
	 * iteratorIndex == sizeB means no match was found.
	 */
	public void saveValorForId(String arg_id, String arg_info, String arg_leftValue, String arg_rightValue) {
		
		// Los valores se truncan a 6 caracteres
		int iteratorIndex = 0;
		int sizeB = valores.size();
		boolean existe_medida = false;
		while (iteratorIndex < sizeB && existe_medida == false) {
        	MedidaItem unaMedida = valores.get(iteratorIndex);
        	String unaMedidaId = unaMedida.getId ();
        	if (unaMedidaId.equals(arg_id)) {
        		existe_medida = true;
        	} else {
        		iteratorIndex += 1;
        	}
        }
        // A null or empty left or right value is not set on the new item.
        if (iteratorIndex == sizeB) {
        	// No existe la medida que estamos actualizando
        	// HACEMOS UNA NUEVA
        	MedidaItem medidaACrear = new MedidaItem(arg_id, arg_info);
        	if (arg_leftValue != null && !arg_leftValue.isEmpty()) {
				// Values of 7 or more characters keep their first 6: "123.4567" becomes "123.45".
				// A 6-character value is kept whole.
				String tValueStringTrunc = (arg_leftValue.length() >= 7) ? arg_leftValue.substring(0, 6) :
					new String(arg_leftValue);
        		medidaACrear.setLeftValue(tValueStringTrunc);
			}
			if (arg_rightValue != null && !arg_rightValue.isEmpty()) {
				String tValueStringTrunc = (arg_rightValue.length() >= 7) ? arg_rightValue.substring(0, 6) :
					new String(arg_rightValue);
				medidaACrear.setRightValue(tValueStringTrunc);
			}
			valores.add(medidaACrear);
        } else {
        	
        	// ESTA ES LA MEDIDA A ACTUALIZAR
        	MedidaItem medidaEncontrada = valores.get(iteratorIndex);
                	
        	// The item at the found index is replaced by a new MedidaItem built from the old one.
        	// Null or empty arguments leave their fields as they were.
        	MedidaItem medida = new MedidaItem(medidaEncontrada);
        	if (arg_info != null && !arg_info.isEmpty()) {
    			medida.setInfo(arg_info);
    		}
    		if (arg_leftValue != null && !arg_leftValue.isEmpty()) {
				String tValueStringTrunc = (arg_leftValue.length() >= 7) ? arg_leftValue.substring(0, 6) :
					new String(arg_leftValue);
    			medida.setLeftValue(tValueStringTrunc);
    		}
    		if (arg_rightValue != null && !arg_rightValue.isEmpty()) {
				String tValueStringTrunc = (arg_rightValue.length() >= 7) ? arg_rightValue.substring(0, 6) :
					new String(arg_rightValue);
    			medida.setRightValue(tValueStringTrunc);
    		}
    		// Se sustituye la medida por su copia actualizada, en el mismo indice
    		MedidaItem mResult = valores.set(iteratorIndex, medida);
        }
        
	}

	/**
	 * An id outside META_vista..META_footprocess is ignored.
	 */
	public void setMetadato(int iID, int iVALUE) {
		
		if (iID == META_vista) 
			value_vista = iVALUE;
		else if (iID == META_estado) 
			value_estado = iVALUE;
		else if (iID == META_initialfoot) 
			value_initialfoot = iVALUE;
		else if (iID == META_footprocess) 
			value_footprocess = iVALUE;
	}

	
	
	/**
	 * Slots never set return 0, and unknown ids return -1, though -1 can also be a stored value.
	 */
	public int getMetadato(int iID) {
		
		if (iID == META_vista) 
			return value_vista;
		else if (iID == META_estado) 
			return value_estado;
		else if (iID == META_initialfoot) 
			return value_initialfoot;
		else if (iID == META_footprocess) 
			return value_footprocess;
		else
			return -1;
	}
	
	
}
