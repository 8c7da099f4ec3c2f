/*
 * Holds an error as a domain, an integer code and an info text. Any null argument, or a null
 * source in the copy constructor, is replaced by the defaults "ERROR", 0 and "INFO", so after
 * construction none of the three fields is null.
 */
package org.zalrora.avatar3d;

public class EvoError {
    private String  err_domain = null;
    private Integer err_code = null;
    private String  err_info = null;
    
    public EvoError() {
        err_domain = new String("ERROR");
        err_code   = new Integer(0); 
        err_info   = new String("INFO");
    }
    
    public EvoError(String domain, Integer code, String userInfo) {
        if (domain != null)
            err_domain = new String(domain);
        else
            err_domain = new String("ERROR");
        
        if (code != null)
            err_code   = new Integer(code.intValue());
        else
            err_code   = new Integer(0); 
        
        if (userInfo != null)
            err_info   = new String(userInfo);
        else
            err_info   = new String("INFO");
    }
    
    /**
     * Copies through the getters; the source's fields are never null, so the new String calls
     * cannot fail.
     */
    public EvoError(EvoError other) {
        if (other == null) {
            err_domain = new String("ERROR");
            err_code   = new Integer(0); 
            err_info   = new String("INFO");
        }
        else {
            String  s_domain = other.getDomain();
            int     i_code   = other.getCode();
            String  s_info   = other.getLocalizedDescription();
            
            err_domain = new String(s_domain);
            err_code   = new Integer(i_code); 
            err_info   = new String(s_info);
        }
    }
    
    public String getDomain() { return err_domain; }
    /**
     * Unboxing cannot throw, because every constructor sets err_code.
     */
    public int getCode() { return err_code; }
    public String getLocalizedDescription() { return err_info; }
}
