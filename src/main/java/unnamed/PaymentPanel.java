/*
 * UI panel for a payment option: titles, an image, setup with option, prompt and length values,
 * refresh and disposal.
 */
package unnamed;

import java.awt.Image;

public interface PaymentPanel extends PanelComponent {

	String getTitle();

	String getSubtitle();

	void setup(String option, int prepaidOption, String message, String prompt, int length) throws PanelException;

	void refresh();

    @Override
	void dispose();

	Image getImage();
}
