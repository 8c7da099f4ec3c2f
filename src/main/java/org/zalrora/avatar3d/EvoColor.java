/*
 * Parses a colour given as text with red, green, blue and alpha fields, returns its components on
 * several scales, and builds cached hex strings from them. The constructor splits the text from
 * the end, peeling off ',alpha:', then ',blue:', then ',green:', and reads what remains after its
 * first four characters as red. Each getter derives its value from those four Doubles, falling
 * back to 0 for a missing colour and to fully opaque for a missing alpha. getParseRGB and
 * getParseARGB build '#RRGGBB' and '#AARRGGBB' once and cache them; getParseARGB reuses the RGB
 * cache or fills it.
 */
package org.zalrora.avatar3d;

public class EvoColor
{
	/**
	 * Text as given; null when the constructor received null or an empty string, in which case the
	 * hex getters return black.
	 */
	private String												plist_String = null;
	/**
	 * Red, green and blue are held on the 0-255 scale as parsed, while alpha_Double holds a 0-1
	 * fraction; a field absent from the text stays null.
	 */
	private Double												red_Double = null;
	private Double												green_Double = null;
	private Double												blue_Double = null;
	private Double												alpha_Double = null;
	
	// Cacheamos:
    private String                                                  value_parse_argb = null;
    /**
     * Both caches are filled on first use. The components never change after construction, so the
     * cached strings stay valid.
     */
    private String                                                  value_parse_rgb = null;

	public EvoColor(String aString)
	{
		if ((aString != null) && (aString.length() > 0))
		{
			plist_String = new String(aString);
			
			// Cortar alfa:
			String compsRGB_A[] = plist_String.split(",alpha:");
			// Worked example: 'red:255,green:128,blue:0,alpha:0.5' gives alpha 0.5 here, blue 0
			// and green 128 in the next splits, and red '255' once 'red:' is cut off. A value that
			// fails to parse keeps its default (1.0 for alpha, 0 for the others), but the field is
			// still set, so the getters no longer treat it as missing.
			if (compsRGB_A.length > 1)
			{
				String temDatoAlfaSTR = new String(compsRGB_A[1]);
				double alpha = 1.0f;
				try
				{
					alpha = Double.parseDouble(temDatoAlfaSTR);
				}
				catch (NumberFormatException exc)
				{
				}
				alpha_Double = new Double(alpha);
			}
			
			// Cortar blue:
			String compsRG_B[] = (new String(compsRGB_A[0])).split(",blue:");
			if (compsRG_B.length > 1)
			{
				String temDatoAzulSTR = new String(compsRG_B[1]);
				double blue = 0.0f;
				try
				{
					blue = Double.parseDouble(temDatoAzulSTR);
				}
				catch (NumberFormatException exc)
				{
				}
				blue_Double = new Double(blue);
			}
			
			// Cortar green:
			String compsR_G[] = (new String(compsRG_B[0])).split(",green:");
			if (compsR_G.length > 1)
			{
				String temDatoVerdeSTR = new String(compsR_G[1]);
				double green = 0.0f;
				try
				{
					green = Double.parseDouble(temDatoVerdeSTR);
				}
				catch (NumberFormatException exc)
				{
				}
				green_Double = new Double(green);
			}
			
			// Red:
			StringBuilder temDatoRojoSB = new StringBuilder(compsR_G[0]);
			// The red field has no leading comma to split on, so its first four characters are
			// removed instead; 'red:255' leaves '255'. Text shorter than four characters is
			// emptied and red stays 0.
			temDatoRojoSB.replace(0, 4, "");
			String temDatoRojoSTR = temDatoRojoSB.toString();
			double red = 0.0f;
			try
			{
				red = Double.parseDouble(temDatoRojoSTR);
			}
			catch (NumberFormatException exc)
			{
			}
			red_Double = new Double(red);
		}
	}
	
	// ****************************************************************
	// ****************************************************************
	// ****************************************************************
	// RED:
	public double getRed255Double()
	{
		// Red on its stored 0-255 scale; it is set whenever the text was non-empty, so 0 appears
		// only for a null or empty string or an unparsable value.
		return((red_Double != null) ? red_Double.doubleValue() : 0.0f);
	}
	
	public int getRed255Int()
	{
		// intValue truncates, so 127.9 becomes 127.
		return((red_Double != null) ? red_Double.intValue() : 0);
	}

	public double getRed001Double()
	{
	    double d_red001 = 0.0;
	    
	    if (red_Double != null)
	    {
	        double d_red255 = red_Double.doubleValue();
	        // Dividing by 255 gives the 0-1 scale: 255 becomes 1.0 and 128 becomes about 0.502.
	        d_red001 = d_red255 / 255.0;
	    }
	    
		return(d_red001);
	}
	
	public int getRed001Int()
	{
        int i_red001 = 0;
        
        if (red_Double != null)
        {
            double d_red255 = red_Double.doubleValue();
            double d_red001 = d_red255 / 255.0;
            Double red001 = new Double(d_red001);
            // intValue truncates the 0-1 value, so the result is 1 for a red of 255 up to 509 and
            // 0 for anything from 0 up to just under 255.
            i_red001 = red001.intValue();
        }
        
        return(i_red001);
	}
	
    // ****************************************************************
	// ****************************************************************
	// ****************************************************************
	// GREEN:
	public double getGreen255Double()
	{
		// Same conversions as the red getters, applied to green; 0 when the green field was
		// absent.
		return((green_Double != null) ? green_Double.doubleValue() : 0.0f);
	}
	
	public int getGreen255Int()
	{
		return((green_Double != null) ? green_Double.intValue() : 0);
	}

	public double getGreen001Double()
	{
	    double d_green001 = 0.0;
	    
	    if (green_Double != null)
	    {
	        double d_green255 = green_Double.doubleValue();
	        d_green001 = d_green255 / 255.0;
	    }
	    
		return(d_green001);
	}
	
	public int getGreen001Int()
	{
        int i_green001 = 0;
        
        if (green_Double != null)
        {
            double d_green255 = green_Double.doubleValue();
            double d_green001 = d_green255 / 255.0;
            Double green001 = new Double(d_green001);
            i_green001 = green001.intValue();
        }
        
        return(i_green001);
	}
	
    // ****************************************************************
	// ****************************************************************
	// ****************************************************************
	// BLUE:
	public double getBlue255Double()
	{
		// Same conversions as the red getters, applied to blue; 0 when the blue field was absent.
		return((blue_Double != null) ? blue_Double.doubleValue() : 0.0f);
	}
	
	public int getBlue255Int()
	{
		return((blue_Double != null) ? blue_Double.intValue() : 0);
	}

	public double getBlue001Double()
	{
        double d_blue001 = 0.0;
        
        if (blue_Double != null)
        {
            double d_blue255 = blue_Double.doubleValue();
            d_blue001 = d_blue255 / 255.0;
        }
        
        return(d_blue001);
	}
	
	public int getBlue001Int()
	{
        int i_blue001 = 0;
        
        if (blue_Double != null)
        {
            double d_blue255 = blue_Double.doubleValue();
            double d_blue001 = d_blue255 / 255.0;
            Double blue001 = new Double(d_blue001);
            i_blue001 = blue001.intValue();
        }
        
        return(i_blue001);
	}
	
	// ****************************************************************
	// ****************************************************************
	// ****************************************************************
	// ALPHA:
	public double getAlpha001Double()
	{
	    // Alpha is stored as a 0-1 fraction, so it is returned unchanged; a missing alpha counts
	    // as fully opaque, 1.0.
	    double d_alpha001 = 1.0;
	    
	    if (alpha_Double != null)
	    {
	        d_alpha001 = alpha_Double.doubleValue();
	    }
	        
		return(d_alpha001);
	}
	
	public int getAlpha001Int()
	{
        int i_alpha001 = 1;
        
        if (alpha_Double != null)
        {
            // Truncates the fraction, so any alpha below 1.0 gives 0.
            i_alpha001 = alpha_Double.intValue();
        }
        
        return(i_alpha001);
	}
	
	public double getAlpha255Double()
	{
        double d_alpha255 = 255.0;
        
        if (alpha_Double != null)
        {
            // Scales the fraction to 0-255, so 0.5 gives 127.5.
            d_alpha255 = alpha_Double * 255.0;
        }
        
        return(d_alpha255);
    }
	
	public int getAlpha255Int()
	{
	    int i_alpha255 = 255;
        
        if (alpha_Double != null)
        {
            double d_alpha255 = alpha_Double * 255.0;
            Double alpha255 = new Double(d_alpha255);
            // Truncates after scaling, so 0.5 becomes 127 (0x7F) and 1.0 becomes 255.
            i_alpha255 = alpha255.intValue();
        }
        
		return(i_alpha255);
	}

	// ********************************
	public String getParseRGB()
	{
	    // Builds '#RRGGBB' from the truncated 0-255 components and caches it; the example colour
	    // gives '#FF8000'. Null or empty input gives '#000000'.
	    String result;
	    
	    if (value_parse_rgb != null)
	    {
	        result = value_parse_rgb;
	    }
	    else if (plist_String == null)
	    {
	        value_parse_rgb = new String("#000000");
	        result = value_parse_rgb;
	    }
	    else
	    {
    		StringBuilder stringParsedSB = new StringBuilder("#");
    		
    		// Rojo, verde y azul en hexadecimal:
    		int i_red255 = getRed255Int();
    		int i_green255 = getGreen255Int();
    		int i_blue255 = getBlue255Int();
    		
    		String[] lista = new String[3];
    		lista[0] = Integer.toHexString(i_red255);
    		lista[1] = Integer.toHexString(i_green255);
    		lista[2] = Integer.toHexString(i_blue255);
    		
    		for (int N = 0; N < lista.length; N++)
    		{
    		    StringBuilder sb_CADA255 = new StringBuilder();
    		    String value_cada_255 = lista[N];
    		    // Each component is padded to two upper-case hex digits. A value whose hex form is
    		    // longer than two digits, such as 256 ('100') or any negative number ('ffffffff'),
    		    // is written as '00'.
    		    if (value_cada_255.length() == 2)
    		        sb_CADA255.append(value_cada_255.toUpperCase());
    		    else if (value_cada_255.length() == 1)
    		        sb_CADA255.append("0").append(value_cada_255.toUpperCase());
    		    else
    		        sb_CADA255.append("00");
    		    
    		    StringBuilder sbTempSB = new StringBuilder(sb_CADA255.toString());
                stringParsedSB.append(sbTempSB);
    		}

    		value_parse_rgb = new String(stringParsedSB);
    		result = value_parse_rgb;
	    }
		
		return((String) result);
	}
	
	/**
	 * Puts the alpha byte before the RGB digits: alpha 0.5 with '#FF8000' gives '#7FFF8000', and
	 * with no alpha in the text the prefix is 'FF'. Null or empty input gives '#FF000000' and
	 * leaves the RGB cache untouched.
	 */
	public String getParseARGB()
	{
	    String result;
	    
	    if (value_parse_argb != null)
	    {
	        result = value_parse_argb;
	    }
	    else if (plist_String == null)
	    {
	        value_parse_argb = new String("#FF000000");
	        result = value_parse_argb;
	    }
	    else
	    {
    		StringBuilder stringParsedSB = new StringBuilder("#");
    		
    		String value_almost_parse_STR;
	        
            // Alfa:
            int i_alfa255 = getAlpha255Int();
            String value_alfa255_STR = Integer.toHexString(i_alfa255);
            // Uses the same two-digit rule as the colour components, so an alpha above 1.0 (2.0
            // gives 510, hex '1fe') is written as '00'.
            if (value_alfa255_STR.length() == 2)
                stringParsedSB.append(value_alfa255_STR.toUpperCase());
            else if (value_alfa255_STR.length() == 1)
                stringParsedSB.append("0").append(value_alfa255_STR.toUpperCase());
            else
                stringParsedSB.append("00");
            
            // Reuses the cached '#RRGGBB', minus its '#', when getParseRGB or an earlier call has
            // already built it.
            if (value_parse_rgb != null)
            {
                value_almost_parse_STR = value_parse_rgb;
                
                StringBuilder valorParseSB = new StringBuilder(value_almost_parse_STR);
                valorParseSB.deleteCharAt(0);
                
                stringParsedSB.append(valorParseSB);
            }
            else
            {
                // Calculamos y cacheamos value_parse_rgb
                StringBuilder stringAlmostParsedSB = new StringBuilder("#");

                // Rojo:
                int i_red255 = getRed255Int();
                int i_green255 = getGreen255Int();
                int i_blue255 = getBlue255Int();

                String value_red255_STR = Integer.toHexString(i_red255);
                String value_green255_STR = Integer.toHexString(i_green255);
                String value_blue255_STR = Integer.toHexString(i_blue255);

                if (value_red255_STR.length() == 2)
                    stringAlmostParsedSB.append(value_red255_STR.toUpperCase());
                else if (value_red255_STR.length() == 1)
                    stringAlmostParsedSB.append("0").append(value_red255_STR.toUpperCase());
                else
                    stringAlmostParsedSB.append("00");
                if (value_green255_STR.length() == 2)
                    stringAlmostParsedSB.append(value_green255_STR.toUpperCase());
                else if (value_green255_STR.length() == 1)
                    stringAlmostParsedSB.append("0").append(value_green255_STR.toUpperCase());
                else
                    stringAlmostParsedSB.append("00");
                if (value_blue255_STR.length() == 2)
                    stringAlmostParsedSB.append(value_blue255_STR.toUpperCase());
                else if (value_blue255_STR.length() == 1)
                    stringAlmostParsedSB.append("0").append(value_blue255_STR.toUpperCase());
                else
                    stringAlmostParsedSB.append("00");
                
                // Storing the result here fills the RGB cache too, so a later getParseRGB returns
                // the same string without rebuilding it.
                value_parse_rgb = new String(stringAlmostParsedSB);
                value_almost_parse_STR = value_parse_rgb;

                StringBuilder valorParseSB = new StringBuilder(value_almost_parse_STR);
                valorParseSB.deleteCharAt(0);
                
                stringParsedSB.append(valorParseSB);
            }
            
    		value_parse_argb = new String(stringParsedSB);
    		result = value_parse_argb;
	    }
		
		return((String) result);
	}
}
