/*
 * Holds one subject record made of string fields, a borrado int and a sessions value, with plain
 * accessors. The two field constructors stamp the record with the current local user id from
 * MyFeet, set borrado to 0 and set sessions to "ZERO". The copy constructor copies each field as
 * it is. setSesiones stores either "ZERO" or an upper-cased copy of its argument.
 */
package org.zalrora.avatar3d;

public class EvoSujeto
{
    private String identificador;
    private String descripcion;
    private String fecha;
    private int borrado;
    private String idusulocal;
    private String sesiones;

    //-- CONSTRUCTORES --------------------------------------------------------

    public EvoSujeto(String identificador)
    {
        super();

        this.identificador = identificador;
        // With only an identifier given, it doubles as the description and the date is left empty.
        this.descripcion = identificador;
        this.fecha = "";
        this.borrado = 0;

        // MyFeet must return a non-null id here, since new String on null throws
        // NullPointerException.
        String idUsuLocal = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
        this.idusulocal = new String(idUsuLocal);

        this.sesiones = "ZERO";
    }

    public EvoSujeto(String identificador, String descripcion, String fecha)
    {
        super();

        this.identificador = identificador;
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.borrado = 0;

        String idUsuLocal = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
        this.idusulocal = new String(idUsuLocal);

        this.sesiones = "ZERO";
    }
    
    /**
     * A null source leaves the string fields null and borrado 0, without the defaults the other
     * constructors set.
     */
    public EvoSujeto(EvoSujeto objSujeto)
    {
        if (objSujeto != null)
        {
            this.identificador = objSujeto.getIdentificador();
            this.descripcion = objSujeto.getDescripcion();
            this.fecha = objSujeto.getFecha();
            this.borrado = objSujeto.getBorrado();
            this.idusulocal = objSujeto.getIdusulocal();
            this.sesiones = objSujeto.getSesiones();
        }
    }

    //-- GETERS SETTERS -------------------------------------------------------

    public String getIdentificador() { return identificador; }
    public void setIdentificador(String aIdentificador) { identificador = aIdentificador; }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String aDescripcion) { descripcion = aDescripcion; }

    public String getFecha() { return fecha; }
    public void setFecha(String aFecha) { fecha = aFecha; }

    public int getBorrado() { return borrado; }
    public void setBorrado(int aBorrado) { borrado = aBorrado; }

    public String getIdusulocal() { return idusulocal; }
    public void setIdusulocal(String aIdusulocal) { idusulocal = aIdusulocal; }

    public String getSesiones() { return sesiones; }
    public void setSesiones(String aSesiones)
    {
        // Null and empty input both become "ZERO"; other values are upper-cased with the default
        // locale, so "abc" becomes "ABC".
        if (aSesiones == null) sesiones = "ZERO";
        else
        {
            if (aSesiones.isEmpty()) sesiones = "ZERO";
            else
            {
                String sesionesUpper = aSesiones.toUpperCase();
                sesiones = new String(sesionesUpper);
            }
        }
    }
}

//------- class EvoSujeto --------------------------------------------------------
