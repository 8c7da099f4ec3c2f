/*
 * Holds one stored code record: an uppercased key, a display name, a date string, an integer
 * state, a local-user id and a signed initial-foot value, matching the columns that
 * CodigosDataSource writes and reads.
 */
package org.zalrora.avatar3d;

public class Codigo {
	
	private String codigo;
	private String nombre;
	private String fecha;
	private int estado;
	private String idusulocal;
	private int initialfoot;
	
	/**
	 * Keeps the original casing in nombre while the key is uppercased, so "ab12" gives codigo
	 * "AB12" and nombre "ab12".
	 */
	public Codigo(String codigo){
		
		this.codigo=codigo.toUpperCase();
		this.nombre=codigo;
		this.fecha="";
		this.estado=0;
		this.initialfoot=0;
		// The local-user id comes from the MyFeet shared instance; if that value is null, new
		// String throws NullPointerException and construction fails.
		String tSS = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		String tStringRead = new String(tSS);
		this.idusulocal=tStringRead;
	}
	
	public Codigo(String codigo, String nombre, String fecha, int estado){
		
		this.codigo=codigo.toUpperCase();
		this.nombre=nombre;
		this.fecha=fecha;
		this.estado=estado;
		this.initialfoot=0;
		String tSS = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		String tStringRead = new String(tSS);
		this.idusulocal=tStringRead;
	}
	
	/**
	 * A null argument leaves every field at its default: null strings and zero ints.
	 */
	public Codigo(Codigo objCodigo){
		
		if (objCodigo != null) {
			this.codigo=objCodigo.getCodigo();
			this.nombre=objCodigo.getNombre();
			this.fecha=objCodigo.getFecha();
			this.estado=objCodigo.getEstado();
			this.idusulocal=objCodigo.getIdusulocal();
			this.initialfoot=objCodigo.getRealInitialFoot();
		}
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo.toUpperCase();
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}
	
	@Override
	public String toString() {
		return codigo;
	}
	
	public void setIdusulocal(String aIdusulocal) {
		this.idusulocal = aIdusulocal;
	}
	
	public String getIdusulocal() {
		return this.idusulocal;
	}
	
	public void setInitialfoot(int aInitialFoot) {
		this.initialfoot = aInitialFoot;
	}
	
	public int getRealInitialFoot() {
		return this.initialfoot;
	}
	
	/**
	 * Returns the magnitude, so -2 gives 2. Integer.MIN_VALUE times -1 overflows back to itself,
	 * so that value stays negative.
	 */
	public int getAbsInitialFoot() {
		int tInf = this.initialfoot;
		if (tInf < 0) {
			tInf *= -1;
		}
		return tInf;
	}
}
