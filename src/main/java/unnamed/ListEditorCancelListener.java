/*
 * Close action of ListElementEditor: it closes the dialog if one is open, drops the reference so
 * later closes do nothing, and refreshes the host window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListEditorCancelListener implements ActionListener {

   final ListElementEditor editor;

   ListEditorCancelListener(ListElementEditor editor) {
      this.editor = editor;
   }

	@Override
	public void actionPerformed(ActionEvent event) {
		if (this.editor.dialogContainer != null) {
			this.editor.dialogContainer.closeDialog();
		}

		this.editor.dialogContainer = null;
		this.editor.refreshHost();
	}
}
