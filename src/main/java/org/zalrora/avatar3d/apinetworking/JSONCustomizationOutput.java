/*
 * Appearance values as strings: title bar text and colour, title letter colour, background colour
 * and home letter colour, all null until assigned.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONCustomizationOutput
{
    public String title_bar_text;
    public String title_bar_color;
    public String title_letter_color;
    public String background_color;
    public String home_letter_color;

    public JSONCustomizationOutput(){}
}
//--------------------------------------------------------------------------------------------------
