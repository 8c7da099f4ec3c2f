package org.zalrora.avatar3d;

/**
 * Copying with new String gives the copy its own string objects, and a null source leaves ind at
 * -1.
 */
public class EvoItemHome {
	
	public int ind = -1; // The index of this EvoItem in the evolution Array
	public String texto = null; // Information (possibly a human readable string)
	public String icono = null; // The name of the icon
	
	public EvoItemHome() {
	}
	
	public EvoItemHome(EvoItemHome eih) {
		
		if (eih != null) {
			
			this.ind = eih.ind;
			if (eih.texto != null) this.texto = new String (eih.texto);
			if (eih.icono != null) this.icono = new String (eih.icono);
		}
		
	}
	
}
