/*
 * Local device and program settings dialog, built as a tab pane in which each tab is backed by a
 * ConfigTab object kept in panels. In standalone mode the first constructor builds the UI at once
 * into the dialog's own content pane, with plain buttons. In hosted mode the second constructor
 * only stores its inputs, and init later builds the UI into a DialogContainer, with host-made
 * buttons. buildTabs creates and loads the tabs; saveConfig saves them in the same order with
 * device events paused, configures the database when eight parameters come back, then closes by
 * the path of its mode.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PosPremiumDbController;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.ButtonKind;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;
import pl.com.galnolix.pcpos7.application.main.PosType;

public class LocalConfigDialog extends BaseDialog implements ConfigPage {

	/**
	 * Standalone window size of 800 by 550; hosted mode is sized through getDialogSize and the
	 * main panel's preferred size instead.
	 */
	private Dimension size;
	/**
	 * Starts as the program configuration title, and each constructor replaces it before buildUi
	 * applies it.
	 */
	String title;
	private JButton saveButton;
	private JButton cancelButton;
	private JTabbedPane tabs;
	/**
	 * This field is shared by all instances, and every constructor overwrites it. closeWindow
	 * does not use it: it disposes the dialog's own owner (getOwner()).
	 */
	private static JFrame frame;
	private Logger settings;
	/**
	 * Config store that the tabs read and write; buildUi sets it from the deviceSource it
	 * receives, so it stays null in hosted mode until init.
	 */
	DeviceConfig config;
	/**
	 * ConfigTab objects in tab order; loadPanels and saveConfig walk this list in the same order.
	 */
	ArrayList panels;
	/**
	 * Set by buildUi from the os.name property and passed to the settings panel.
	 */
	boolean windowsOs;
	/**
	 * True only for the standalone constructor, where it limits the tabs to the settings panel's
	 * own tabs and the fiscal printer.
	 */
	boolean standalone;
	/**
	 * When true, buildTabs shows only the fiscal printer and payment card tabs and creates no
	 * settings panel, so saveConfig skips the database step.
	 */
	boolean fiscalOnly;
	private PcPosSettingsPanel pcPosConfig;
	/**
	 * Null in standalone mode; when it is set, host-made buttons, host error dialogs and the
	 * close(true) path are used instead of closeWindow.
	 */
	final ConfigHost host;
	/**
	 * Source passed to the device factories and paused during saving; a null source skips the
	 * pause.
	 */
	private DeviceConfig deviceSource;
	private DateValue date;
	/**
	 * Collects the host buttons' keyboard shortcuts, which applyChanges hands to the window
	 * manager; the standalone constructor never creates it.
	 */
	Constraints layoutConstraints;
	private boolean readOnly;
	/**
	 * Hosted container; it must be set before buildUi because the settings panel receives it.
	 */
	DialogContainer dialogContainer;
	private boolean showHeader;
	private OtherParamsPanel generalPanel;
	boolean allowDiscount;
	boolean allowRefund;
	boolean allowVoid;
	boolean allowCoupons;

	public LocalConfigDialog(DeviceConfig deviceSource, Logger settings, String connectionName, DateValue date, boolean readOnly, boolean allowDiscount, boolean allowRefund, boolean allowVoid, boolean allowCoupons, boolean showHeader) {
		// Each dialog gets a new owner frame, which closeWindow disposes along with the dialog.
		super(LocalConfigDialog.frame = new JFrame());
		this.size = new Dimension(800, 550);
		this.title = Messages.getBundle().getString("TVELocalConfDialog.Konfiguracja_programu_PC_POS");
		this.panels = new ArrayList();
		this.windowsOs = true;
		this.standalone = false;
		this.fiscalOnly = false;
		this.readOnly = false;
		this.dialogContainer = null;
		this.showHeader = false;
		this.date = date;
		this.readOnly = readOnly;
		this.host = null;
		// The connection name is appended to the localized prefix and closed with a bracket.
		this.title = Messages.getBundle().getString("TVELocalConfDialog.Test_polaczenia_z_baza_danych") + connectionName + "]";
		this.standalone = true;
		this.deviceSource = deviceSource;
		this.allowDiscount = allowDiscount;
		this.allowRefund = allowRefund;
		this.allowVoid = allowVoid;
		this.allowCoupons = allowCoupons;
		this.showHeader = showHeader;
		// Standalone mode builds its window at once, and settings reaches its field only here,
		// through buildUi.
		this.buildUi(this.getContentPane(), deviceSource, settings, date);
	}

	/**
	 * The hosted constructor only stores its inputs; nothing is built until init is called with a
	 * DialogContainer.
	 */
	public LocalConfigDialog(ConfigHost host, DeviceConfig deviceSource, Logger settings, DateValue date, boolean readOnly, boolean allowDiscount, boolean allowRefund, boolean allowVoid, boolean allowCoupons, boolean showHeader) {
		super(LocalConfigDialog.frame = new JFrame());
		this.size = new Dimension(800, 550);
		this.title = Messages.getBundle().getString("TVELocalConfDialog.Konfiguracja_programu_PC_POS");
		this.panels = new ArrayList();
		this.windowsOs = true;
		this.standalone = false;
		this.fiscalOnly = false;
		this.readOnly = false;
		this.dialogContainer = null;
		this.showHeader = false;
		this.readOnly = readOnly;
		// Replaced by a fresh instance in init before any shortcut is registered.
		this.layoutConstraints = new Constraints();
		this.host = host;
		this.standalone = false;
		this.settings = settings;
		this.date = date;
		this.title = Messages.getBundle().getString("TVELocalConfDialog.Lokalne_parametry_programu");
		this.deviceSource = deviceSource;
		this.allowDiscount = allowDiscount;
		this.allowRefund = allowRefund;
		this.allowVoid = allowVoid;
		this.allowCoupons = allowCoupons;
		this.showHeader = showHeader;
	}

	/**
	 * Builds the tab pane and a button row into container; the order matters because the fields
	 * set here are read by buildTabs.
	 */
	private void buildUi(Container container, DeviceConfig config, Logger settings, DateValue date) {
		// Any os.name that starts with windows, in any letter case, counts as Windows.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			this.windowsOs = true;
		} else {
			this.windowsOs = false;
		}

		this.config = config;
		this.settings = settings;
		this.setTitle(this.title);
		this.setSize(this.size);
		this.initDialog();
		this.buildTabs();
		JPanel buttonPanel = new JPanel(new FlowLayout());
		// Standalone mode uses plain Swing buttons, which save through saveConfig or close through
		// closeWindow.
		if (this.host == null) {
			this.saveButton = new JButton(Messages.getBundle().getString("TVELocalConfDialog.Zapisz_zmiany"));
			this.cancelButton = new JButton(Messages.getBundle().getString("TVELocalConfDialog.Anuluj"));
			this.cancelButton.addActionListener(new ConfigCancelListener(this));
			this.saveButton.addActionListener(new ConfigSaveListener(this));
			buttonPanel.add(this.saveButton);
			buttonPanel.add(this.cancelButton);
		} else {
			// Hosted mode asks the host for its styled buttons and registers their shortcuts on
			// layoutConstraints.
			ToolButton hostSaveButton = this.host.createButton(ButtonKind.SAVE, IconPosition.ICON_ON_LEFT);
			hostSaveButton.setShortcut(ButtonTexts.SAVE_CHANGES.getShortcut(), this.layoutConstraints, ButtonTexts.SAVE_CHANGES.getShortcutModifiers());
			hostSaveButton.setText(Messages.getBundle().getString("TVELocalConfDialog.Zapisz"));
			hostSaveButton.addActionListener(new ConfigApplyListener(this));
			ToolButton hostCancelButton = this.host.createButton(ButtonKind.CLOSE, IconPosition.ICON_ON_LEFT);
			hostCancelButton.setShortcut(ButtonTexts.CLOSE.getShortcut(), this.layoutConstraints, ButtonTexts.CLOSE.getShortcutModifiers());
			hostCancelButton.setText(Messages.getBundle().getString("TVELocalConfDialog.Anuluj"));
			hostCancelButton.addActionListener(new ConfigCloseListener(this));
			this.saveButton = hostSaveButton;
			this.cancelButton = hostCancelButton;
			buttonPanel.add(this.saveButton);
			buttonPanel.add(this.cancelButton);
		}

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(this.tabs, "Center");
		mainPanel.add(buttonPanel, "South");
		if (this.host != null) {
			// Slightly taller than the standalone height of 550, while getDialogSize reports 800
			// by 600 to the host.
			mainPanel.setPreferredSize(new Dimension(800, 570));
		}

		// One main panel holds everything, so the tabs fill the centre and the buttons sit at the
		// bottom.
		container.add(mainPanel);
	}

	/**
	 * Adds one tab per configurable area and records each backing panel in panels before loading
	 * them all.
	 */
	private void buildTabs() {
		this.tabs = new JTabbedPane();
		if (this.fiscalOnly) {
			FiscalPrinterPanel fiscalPanel = new FiscalPrinterPanel(this, this, this.config, this.settings);
			this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPanel.getPanel());
			this.panels.add(fiscalPanel);
			PaymentCardPanel paymentPanel = new PaymentCardPanel(this, this, this.config);
			this.panels.add(paymentPanel);
			this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Serwis_kart_platniczych"), paymentPanel.getPanel());
			this.loadPanels();
		} else {
			// Receives the tab pane and the shared panels list, so any tabs it adds come before
			// the fiscal printer tab.
			this.pcPosConfig = new PcPosSettingsPanel(SettingsMode.OnePcm72, this.host, this.layoutConstraints, this.settings, this.date, this.tabs, this.windowsOs, this.dialogContainer, this.standalone, this.showHeader);
			this.pcPosConfig.addTabs(this.readOnly, this.config, this, this.panels);
			FiscalPrinterPanel fiscalPanel = new FiscalPrinterPanel(this, this, this.config, this.settings);
			this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPanel.getPanel());
			this.panels.add(fiscalPanel);
			// All further tabs appear in hosted mode only.
			if (!this.standalone) {
				BarcodeReaderPanel barcodePanel = new BarcodeReaderPanel(this, this.config);
				this.panels.add(barcodePanel);
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Czytnik_kodw"), barcodePanel.getPanel());
				this.generalPanel = new OtherParamsPanel(this, this, this.config);
				this.panels.add(this.generalPanel);
				JScrollPane generalScroll = new JScrollPane(this.generalPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Inne_parametry"), generalScroll);
				// The settings panel gets the general panel only after that panel exists.
				this.pcPosConfig.setOtherParamsPanel(this.generalPanel);
				MagneticReaderPanel magneticPanel = new MagneticReaderPanel(this, this, this.config);
				this.panels.add(magneticPanel);
				JScrollPane magneticScroll = new JScrollPane(magneticPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Czytnik_kart_magnetycznych"), magneticScroll);
				PaymentCardPanel paymentPanel = new PaymentCardPanel(this, this, this.config);
				this.panels.add(paymentPanel);
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Serwis_kart_platniczych"), paymentPanel.getPanel());
				CustomerDisplayPanel displayPanel = new CustomerDisplayPanel(this, this.config);
				this.panels.add(displayPanel);
				JScrollPane displayScroll = new JScrollPane(displayPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Wyswietlacz_klienta"), displayScroll);
				ScalesPanel scalesPanel = new ScalesPanel(this, this.config);
				this.panels.add(scalesPanel);
				JScrollPane scalesScroll = new JScrollPane(scalesPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Wagi"), scalesScroll);
				// Seven prepaid server variants, all built from deviceSource and shown as one
				// device group tab.
				IConfigurableDevice[] prepaidDevices = new IConfigurableDevice[] { PrepaidDeviceSet.createLocalServer(this.deviceSource), PrepaidDeviceSet.createRemoteServer(this.deviceSource), PrepaidDeviceSet.createWebServiceServer(this.deviceSource), PrepaidDeviceSet.createTerminalServer(this.deviceSource), PrepaidDeviceSet.createGatewayServer(this.deviceSource), PrepaidDeviceSet.createProxyServer(this.deviceSource), PrepaidDeviceSet.createCloudServer(this.deviceSource) };
				DeviceGroupPanel prepaidPanel = new DeviceGroupPanel(this.config, this.host, this.layoutConstraints, prepaidDevices, "Application", "PrepaidService", true);
				this.panels.add(prepaidPanel);
				JScrollPane prepaidScroll = new JScrollPane(prepaidPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Serwer_pre_paid"), prepaidScroll);
				// The bill server group has six variants, the same as the prepaid group without
				// the cloud server.
				IConfigurableDevice[] billDevices = new IConfigurableDevice[] { BillDeviceSet.createLocalServer(this.deviceSource), BillDeviceSet.createRemoteServer(this.deviceSource), BillDeviceSet.createWebServiceServer(this.deviceSource), BillDeviceSet.createTerminalServer(this.deviceSource), BillDeviceSet.createGatewayServer(this.deviceSource), BillDeviceSet.createProxyServer(this.deviceSource) };
				DeviceGroupPanel billPanel = new DeviceGroupPanel(this.config, this.host, this.layoutConstraints, billDevices, "Application", "BillService", false);
				this.panels.add(billPanel);
				JScrollPane billScroll = new JScrollPane(billPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Serwer_rachunkow"), billScroll);
				DocumentPrinterPanel documentPrinterPanel = new DocumentPrinterPanel(this, this, this.config);
				this.panels.add(documentPrinterPanel);
				JScrollPane documentPrinterScroll = new JScrollPane(documentPrinterPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Drukarki_dokumentow"), documentPrinterScroll);
				InventoryPanel inventoryPanel = new InventoryPanel(this, this, this.config, this.settings);
				this.panels.add(inventoryPanel);
				JScrollPane inventoryScroll = new JScrollPane(inventoryPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Inwentaryzacja"), inventoryScroll);
				HotelSystemPanel hotelPanel = new HotelSystemPanel(this, this.config);
				this.panels.add(hotelPanel);
				JScrollPane hotelScroll = new JScrollPane(hotelPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.System_hotelowy"), hotelScroll);
				CashDrawerPanel drawerPanel = new CashDrawerPanel(this, this.config);
				this.panels.add(drawerPanel);
				JScrollPane drawerScroll = new JScrollPane(drawerPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Szuflada"), drawerScroll);
				CameraPanel cameraPanel = new CameraPanel(this, this.config);
				this.panels.add(cameraPanel);
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Kamery"), cameraPanel.getPanel());
				// Optional tabs depend on global application state; inventory terminals need both
				// the network version and the inventory module.
				if (AppState.isNetworkVersion() && AppState.isInventoryModuleEnabled()) {
					InventoryTerminalPanel inventoryTerminalPanel = new InventoryTerminalPanel(this, this.config);
					this.panels.add(inventoryTerminalPanel);
					JScrollPane inventoryTerminalScroll = new JScrollPane(inventoryTerminalPanel.getPanel());
					this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Inwentaryzatory"), inventoryTerminalScroll);
				}

				// The fuel station tab appears only for the petrol POS type.
				if (AppState.getPosType() == PosType.PcPos7Petrol) {
					FuelPanel fuelPanel = new FuelPanel(this, this.config);
					this.panels.add(fuelPanel);
					this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Stacje_paliw"), fuelPanel.getPanel());
				}

				// Price checkers and label scales are shown by the same panel class and appear for
				// the network version or the admin POS type.
				if (AppState.isNetworkVersion() || AppState.getPosType() == PosType.PosAdmin) {
					PriceCheckerPanel priceCheckerPanel = new PriceCheckerPanel(this, new DeviceRef(AppState.getPriceCheckerDevices()));
					this.panels.add(priceCheckerPanel);
					this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Sprawdzarki_cen"), priceCheckerPanel.getPanel());
				}

				if (AppState.isNetworkVersion() || AppState.getPosType() == PosType.PosAdmin) {
					PriceCheckerPanel labelScalesPanel = new PriceCheckerPanel(this, new DeviceRef(AppState.getLabelScales().getDevices()));
					this.panels.add(labelScalesPanel);
					this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Wagi_metkujace"), labelScalesPanel.getPanel());
				}

				LoyaltyPanel loyaltyPanel = new LoyaltyPanel(this, this.config, this.host, this.layoutConstraints, this.settings, this);
				this.panels.add(loyaltyPanel);
				JScrollPane loyaltyScroll = new JScrollPane(loyaltyPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Systemy_lolajlnosciowe"), loyaltyScroll);
				IConfigurableDevice[] vPaymentDevices = new IConfigurableDevice[] { VPaymentDeviceA.create(), VPaymentDeviceB.create(this.deviceSource), VPaymentDeviceC.create(this.deviceSource) };
				DeviceGroupPanel vPaymentPanel = new DeviceGroupPanel(this.config, this.host, this.layoutConstraints, vPaymentDevices, "Application", "VPayment", true);
				this.panels.add(vPaymentPanel);
				JScrollPane vPaymentScroll = new JScrollPane(vPaymentPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Oplatomat"), vPaymentScroll);
				// Two of the coupon devices take a database connection that is obtained while the
				// tabs are being built.
				IConfigurableDevice[] couponDevices = new IConfigurableDevice[] { CouponDeviceA.create(), CouponDeviceB.create(), CouponDeviceC.create(), CouponDeviceD.create(AppState.getDatabase().getConnection(), this.deviceSource), CouponDeviceE.create(AppState.getDatabase().getConnection(), this.deviceSource), CouponDeviceF.create(this.deviceSource), CouponDeviceG.create(this.deviceSource), CouponDeviceH.create(this.deviceSource) };
				DeviceGroupPanel couponPanel = new DeviceGroupPanel(this.config, this.host, this.layoutConstraints, couponDevices, "Application", "CouponsPayment", false);
				this.panels.add(couponPanel);
				JScrollPane couponScroll = new JScrollPane(couponPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Bony_akceptacja"), couponScroll);
				IConfigurableDevice[] giftCardDevices = new IConfigurableDevice[] { GiftCardDeviceA.create(), GiftCardDeviceB.create(this.deviceSource), GiftCardDeviceC.create(this.deviceSource) };
				DeviceGroupPanel giftCardPanel = new DeviceGroupPanel(this.config, this.host, this.layoutConstraints, giftCardDevices, "Application", "GiftCards", false);
				this.panels.add(giftCardPanel);
				JScrollPane giftCardScroll = new JScrollPane(giftCardPanel.getPanel());
				this.tabs.addTab(Messages.getBundle().getString("TVELocalConfDialog.Karty_podarunkowe"), giftCardScroll);
				// The last tab needs its feature flag and one of the five listed POS types.
				if (AppState.isFiskaltrustEnabled() && (AppState.getPosType() == PosType.PcPos7 || AppState.getPosType() == PosType.MiniMarket || AppState.getPosType() == PosType.PcPos7Gastronom || AppState.getPosType() == PosType.PcPos7GastronomNet || AppState.getPosType() == PosType.PcPos7Petrol)) {
					FiscaltrustPanel fiscaltrustPanel = new FiscaltrustPanel(this, this.config);
					this.panels.add(fiscaltrustPanel);
					this.tabs.addTab("Fiskaltrust.de", fiscaltrustPanel.getPanel());
				}
			}

			// Loaded only after every panel has been added, so each tab starts from the stored
			// values.
			this.loadPanels();
		}

	}

	/**
	 * Delegates the base dialog's close hook to closeWindow.
	 */
	@Override
	protected void onClose() {
		this.closeWindow();
	}

	/**
	 * Hides the dialog, then disposes its owner frame and the dialog itself.
	 */
	final void closeWindow() {
		this.setVisible(false);
		this.getOwner().dispose();
		this.dispose();
	}

	/**
	 * Saves every tab, then the database parameters, then closes; any failure is reported and the
	 * method returns, leaving the dialog open.
	 */
	final void saveConfig() {
		try {
			if (this.deviceSource != null) {
				// Device events stay paused while the tabs write, and the finally block resumes
				// them on every exit.
				this.deviceSource.setEventsEnabled(false);
			}

			// When the loop stops on a failure, the tabs before the failing one are already saved
			// and the later ones are not.
			for (int i = 0; i < this.panels.size(); ++i) {
				((ConfigTab) this.panels.get(i)).save();
			}

			if (this.deviceSource != null) {
				this.deviceSource.setEventsEnabled(true);
			}
		} catch (ConfigAbortException e) {
			if (this.host != null) {
				this.host.showWarning("Przerwano zapis konfiguracji", e.getMessage());
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
			if (this.host == null) {
				JOptionPane.showMessageDialog(this, Messages.getBundle().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji") + Messages.getBundle().getString("TVELocalConfDialog.Komunikat_bledu") + e.getMessage());
			} else {
				this.host.showError(Messages.getBundle().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji2"), Messages.getBundle().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji_3") + Messages.getBundle().getString("TVELocalConfDialog.Komunikat_bledu2") + e.getMessage());
			}

			return;
		} finally {
			// After a failed save the device events are resumed too, so later changes are not held.
			if (this.deviceSource != null) {
				try {
					this.deviceSource.setEventsEnabled(true);
				} catch (ConfigStoreException e) {
					e.printStackTrace();
				}
			}
		}

		// A fiscal-only page has no settings panel and gives an empty array, so the database step
		// runs only when exactly eight parameters come back.
		String[] databaseParams = this.pcPosConfig != null ? this.pcPosConfig.getDatabaseParams() : new String[0];
		if (databaseParams.length == 8) {
			try {
				PosPremiumDbController.configure(databaseParams);
			} catch (Throwable e) {
				// Catches any Throwable, errors included, and reports it the same way as a tab
				// failure.
				e.printStackTrace();
				if (this.host == null) {
					JOptionPane.showMessageDialog(this, Messages.getBundle().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji") + Messages.getBundle().getString("TVELocalConfDialog.Komunikat_bledu") + e.getMessage());
				} else {
					this.host.showError(Messages.getBundle().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji2"), Messages.getBundle().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji_3") + Messages.getBundle().getString("TVELocalConfDialog.Komunikat_bledu2") + e.getMessage());
				}

				return;
			}
		}

		// Closing happens only after both steps succeed: standalone mode disposes its windows, and
		// hosted mode closes its container.
		if (this.host == null) {
			this.closeWindow();
		} else {
			try {
				// never thrown; keeps the catch clause valid for the checked exception
				if (false) {
					throw (ConfigSaveException) null;
				}
				this.close(true);
			} catch (ConfigSaveException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fills each tab from the stored configuration, in panels order.
	 */
	private void loadPanels() {
		for (int i = 0; i < this.panels.size(); ++i) {
			((ConfigTab) this.panels.get(i)).load();
		}

	}

	private String bytesToHex(byte[] bytes) {
		String hex = "";

		for (int i = 0; i < bytes.length; ++i) {
			String withByte = hex + String.format("%02X", new Object[] { Byte.valueOf(bytes[i]) });
			hex = withByte + " ";
		}

		return hex;
	}

	private byte[] hexToBytes(String text) {
		String[] parts = StringUtils.split(text, " ");
		byte[] bytes = new byte[parts.length];

		for (int i = 0; i < parts.length; ++i) {
			try {
				bytes[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
			} catch (NumberFormatException e) {
				// invalid entries are left as zero
			}
		}

		return bytes;
	}

	/**
	 * Closes the hosted container if it is open, clears it so repeat calls skip closeDialog, and
	 * refreshes the host window.
	 */
	@Override
	public void close(boolean saved) {
		if (this.dialogContainer != null) {
			this.dialogContainer.closeDialog();
		}

		this.dialogContainer = null;
		this.refreshHost();
	}

	@Override
	public void refreshHost() {
		this.host.getWindowManager().refresh();
	}

	/**
	 * The fresh constraints and the container must be in place before buildUi, since the settings
	 * panel and the host buttons receive them.
	 */
	@Override
	public void init(DialogContainer container) {
		this.layoutConstraints = new Constraints();
		this.dialogContainer = container;
		// The device source doubles as the config store in hosted mode.
		this.buildUi(container.getContentPanel(), this.deviceSource, this.settings, this.date);
	}

	@Override
	public Component getComponent() {
		// Null because init puts the whole UI into the container's content panel.
		return null;
	}

	@Override
	public Point getDialogLocation() {
		return null;
	}

	/**
	 * The hosted page cannot be closed from its frame, resized or made modal.
	 */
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
		return new Dimension(800, 600);
	}

	@Override
	public void setHeaderVisible(boolean visible) {
	}

	/**
	 * Passes the registered shortcuts to the host's window manager; with null constraints, as in
	 * standalone mode, nothing happens.
	 */
	@Override
	public void applyChanges() {
		if (this.layoutConstraints != null) {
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
}
