/*
 * Builds a registration form with a date, an email field and a key field, and moves their values
 * to and from a RegistrationData object. setData keeps the object and fills the fields from it.
 * collectData writes the edited values back into that same object and returns it, so setData must
 * be called before collectData. The host is only stored and returned.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.solrevia.midp.Resources;

public final class RegistrationForm extends Form {

	// - Data ---------------------------------------------------------------

	// The host, which supplies our navigation
	private RegistrationHost host;
	
	// The data
	private RegistrationData data;

	//-----------------------------------------------------------------------
	
	public RegistrationForm(Display display, Displayable displayable, RegistrationHost host) {
		
		super("Registration");
		
		// Get the host
		this.host = host;
		
		// Now add the items

		DateField dateField = new DateField(Resources.getString("form.time"), DateField.DATE);
		// The date starts at the current time, so a form shown without setData still has one.
		dateField.setDate(new Date(System.currentTimeMillis()));
		append(dateField);
		
		// Constraint 0 is TextField.ANY, and the input is capped at 50 characters.
		TextField emailField = new TextField(Resources.getString("form.email"),"", 50, 0); 
		append(emailField);
		
		TextField keyField = new TextField(Resources.getString("form.key"),"", 50, 0); 
		append(keyField);
		
	}
	
	//-----------------------------------------------------------------------

	/**
	 * Set the data, which will set all the fields.
	 */
	public final void setData(RegistrationData data) {
		
		this.data = data;
		
		// The get indexes follow the append order in the constructor: 0 is the date, 1 the email,
		// 2 the key. Inserting an item earlier would break these casts.
		DateField dateField = (DateField)get(0);
		dateField.setDate(new Date(this.data.getTime()));

		TextField emailField = (TextField)get(1);
		emailField.setString(this.data.getEmail());

		TextField keyField = (TextField)get(2);
		keyField.setString(this.data.getKey());

	}

	//-----------------------------------------------------------------------

	public final RegistrationData collectData() {
		
		DateField dateField = (DateField)get(0);
		// This updates the object given to setData rather than creating a new one.
		data.setTime(dateField.getDate().getTime());
		
		TextField emailField = (TextField)get(1);
		data.setEmail(emailField.getString());
		
		TextField keyField = (TextField)get(2);
		data.setKey(keyField.getString());
		
		return data;
	}

	//-----------------------------------------------------------------------

	/**
	 * Get the host
	 */
	public final RegistrationHost getHost() {
		
		return host;
		
	}

	//-----------------------------------------------------------------------
}
