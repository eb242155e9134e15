/*
 * A JSP tag that writes its body followed by today's date as day/month/year, all inside bold tags;
 * the day attribute is only printed to standard output.
 */
package com.callerix.simple;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public   class DispxSimple extends SimpleTagSupport {
	
	private int day;
	@Override
	public void doTag() throws JspException, IOException {		 
		 
		JspWriter out = getJspContext().getOut();
       
		Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());      
        // Calendar counts months from zero, so March comes back as 2 and prints as 3; day and
        // month are not zero-padded.
        String date = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        System.out.println("Day :" + day);
        out.write("<b>");
        if (getJspBody() != null)
        	getJspBody().invoke(null);
        out.write( date );
        out.write("</b>");
         
    }

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

}
