/*
 * Config page that asks for one text element. init builds a header, a labelled input field and
 * save and close buttons into the given DialogContainer, and the save listener later stores the
 * trimmed text, which callers read back with getName. Both buttons end by closing the container
 * and refreshing the host window. Shortcuts registered during init are handed to the window
 * manager by applyChanges.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

public class ListElementEditor implements ConfigPage {

   /**
    * Created in init before the buttons register their shortcuts on it, and null until then, so
    * applyChanges does nothing before init.
    */
   private Constraints layoutConstraints;
   private ToolButton closeButton;
   private ToolButton saveButton;
   private ConfigHost host = null;
   /**
    * Set by init and cleared by every close path, so a second close skips closeDialog.
    */
   DialogContainer dialogContainer = null;
   /**
    * Null until the save button is used.
    */
   String name;

   ListElementEditor(ConfigHost host) {
      this.host = host;
   }

   @Override
	public void refreshHost() {
      this.host.getWindowManager().refresh();
   }

   @Override
	public Component getComponent() {
      // Null because init puts the whole page into the container's content panel.
      return null;
   }

   @Override
	public Point getDialogLocation() {
      return null;
   }

   @Override
	public boolean isClosable() {
      return false;
   }

   @Override
	public boolean isDialogResizable() {
      return false;
   }

   @Override
	public Dimension getDialogSize() {
      // Fixed size of 350 by 200; the page is neither resizable, modal nor closable.
      return new Dimension(350, 200);
   }

   @Override
	public void setHeaderVisible(boolean visible) {
   }

   @Override
	public void applyChanges() {
      if(this.layoutConstraints != null) {
         this.host.getWindowManager().apply(this.layoutConstraints);
      }
   }

   @Override
	public boolean isDialogModal() {
      return false;
   }

   @Override
	public Component getButtonPanel() {
      return null;
   }

   @Override
	public void close(boolean saved) {
      if(this.dialogContainer != null) {
         this.dialogContainer.closeDialog();
      }

      this.dialogContainer = null;
      this.refreshHost();
   }

   @Override
	public void init(DialogContainer container) {
      this.dialogContainer = container;
      this.layoutConstraints = new Constraints();
      JPanel headerPanel = new JPanel(new SpringLayout());
      JLabel headerLabel = new JLabel(Messages.getBundle().getString("TVEListEditor.Edycja_listy"));
      // Style 1 is Font.BOLD, so the header is bold at 16 points.
      headerLabel.setFont(new Font(headerLabel.getFont().getName(), 1, 16));
      headerPanel.add(headerLabel);
      LayoutUtil.makeCompactGrid(headerPanel, 1, 1, 10, 10, 10, 10);
      JPanel inputPanel = new JPanel(new SpringLayout());
      JLabel inputLabel = new JLabel(Messages.getBundle().getString("TVEListEditor.Podaj_element"));
      // Passed to the save listener, which reads it only when the button fires.
      JTextField inputField = new JTextField(20);
      this.closeButton = this.host.createButton(ButtonKind.CLOSE, IconPosition.ICON_ON_LEFT);
      this.closeButton.setShortcut(ButtonTexts.CLOSE.getShortcut(), this.layoutConstraints, ButtonTexts.CLOSE.getShortcutModifiers());
      this.closeButton.setText(Messages.getBundle().getString("TVEListEditor.Zamknij"));
      this.closeButton.addActionListener(new ListEditorCancelListener(this));
      this.saveButton = this.host.createButton(ButtonKind.SAVE, IconPosition.ICON_ON_LEFT);
      this.saveButton.setShortcut(ButtonTexts.SAVE.getShortcut(), this.layoutConstraints, ButtonTexts.SAVE.getShortcutModifiers());
      this.saveButton.setText(Messages.getBundle().getString("TVEListEditor.Zapisz"));
      this.saveButton.addActionListener(new ListEditorSaveListener(this, inputField));
      inputPanel.add(inputLabel);
      inputPanel.add(inputField);
      // The label and the field share one row.
      LayoutUtil.makeCompactGrid(inputPanel, 1, 2, 1, 1, 1, 1);
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(headerPanel, "North");
      mainPanel.add(inputPanel, "Center");
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(this.saveButton);
      buttonPanel.add(this.closeButton);
      mainPanel.add(buttonPanel, "South");
      container.getContentPanel().add(mainPanel);
   }

   public String getName() {
      return this.name;
   }

   void setName(String name) {
      this.name = name;
   }
}
