/*
 * Filters and routes the receipt panel's keyboard events. Each event may be logged, then passes
 * timing filters for very fast presses and releases, then goes either to typed-character
 * forwarding into the receipt table or to a lookup of a registered key action. The constructor
 * registers the fixed receipt, page-switch, filter and extra keys, followed by any keys from the
 * controller's layout; the numpad and function-key methods add more keys later. suppressInput is
 * shared with the page-switch listeners. The owner's inputBlocked, keyInput, numericInput and
 * fastInputFilter fields steer and record the handling.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.logging.Level;
import pl.com.galnolix.keyboard.KeyAction;
import pl.com.galnolix.keyboard.KeyCombination;
import pl.com.galnolix.keyboard.KeyDefinition;
import pl.com.galnolix.keyboard.KeyboardHandler;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

class PosKeyHandler extends KeyboardHandler
{

	public PosKeyHandler( ReceiptPanel owner ) {
		super();
		this.owner = owner;

		registerKey( ButtonTexts.ACCEPT_KEY.getKey(), new ReceiptKeyListener( this, owner ) );

		registerKey( ButtonTexts.RECEIPT_KEY_1.getKey(), new ReceiptKey1Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_2.getKey(), new ReceiptKey2Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_3.getKey(), new ReceiptKey3Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_4.getKey(), new ReceiptKey4Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_5.getKey(), new ReceiptKey5Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_6.getKey(), new ReceiptKey6Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_7.getKey(), new ReceiptKey7Listener( this, owner ) );
		registerKey( ButtonTexts.RECEIPT_KEY_8.getKey(), new ReceiptKey8Listener( this, owner ) );

		registerKey( ButtonTexts.PANEL_SWITCH_0.getKey(), new PanelSwitchListener0( this, owner ) );
		registerKey( ButtonTexts.PANEL_SWITCH_1.getKey(), new PanelSwitchListener1( this, owner ) );
		registerKey( ButtonTexts.PANEL_SWITCH_2.getKey(), new PanelSwitchListener2( this, owner ) );
		registerKey( ButtonTexts.PANEL_SWITCH_3.getKey(), new PanelSwitchListener3( this, owner ) );
		registerKey( ButtonTexts.FILTER_COLUMN_0.getKey(), new FilterColumn0KeyListener( this, owner ) );
		registerKey( ButtonTexts.FILTER_COLUMN_1.getKey(), new FilterColumn1KeyListener( this, owner ) );

		registerKey( ButtonTexts.EXTRA_KEY_1.getKey(), new ExtraKey1Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_2.getKey(), new ExtraKey2Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_3.getKey(), new ExtraKey3Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_4.getKey(), new ExtraKey4Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_5.getKey(), new ExtraKey5Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_6.getKey(), new ExtraKey6Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_7.getKey(), new ExtraKey7Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_8.getKey(), new ExtraKey8Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_9.getKey(), new ExtraKey9Listener( this, owner ) );
		registerKey( ButtonTexts.EXTRA_KEY_10.getKey(), new ExtraKey10Listener( this, owner ) );

		// Layout keys are registered after the fixed ones; with no layout, only the fixed set
		// exists.
		final KeyLayout layout = MainController.getInstance().getKeyLayout();

		if ( layout != null ) {
			for ( KeyDefinition ln: layout.getKeys() ) {
				registerKey( ln.getKey(), new LayoutKeyListener( this, ln ) );
			}
		}

	}
	final ReceiptPanel owner;
	/**
	 * The page-switch listeners set this between the press and the release of their key. While it
	 * is true, every typed character is consumed without being forwarded.
	 */
	boolean suppressInput = false;
	/**
	 * Starts at zero, so the first release is never treated as a fast release.
	 */
	private long lastReleaseTime = 0;
	/**
	 * Starts at construction time, so a press within 100 ms of creating the handler already counts
	 * as a fast press.
	 */
	private long lastPressTime = System.currentTimeMillis();
	/**
	 * In the fast-press filter, the non-alphanumeric characters listed here pass through, and any
	 * other non-alphanumeric character is consumed.
	 */
	private char[] blockedChars = { '@', '#', '$', '%', '&', '*', '+', '-', '.', ',', '{', '}', '(', ')', '[', ']', '=' };

	@Override
	public boolean handleKeyTyped( KeyEvent kev, Component component ) {
		
		// Returning true only tells the caller to consume the event. Forwarding to the table is a
		// side effect, and that path still returns false.
		if ( suppressInput ) {
			return true;
		}
		
		// Characters are forwarded only when input is not blocked and the event came from the
		// receipt table itself. A fresh KEY_TYPED event with no modifiers and an undefined key
		// code carries just the character; it goes to keyInput when that is set, otherwise it is
		// redispatched to the table's editor.
		if ( !this.owner.inputBlocked && (component == this.owner.receiptTable.getTable()) ) {
			if ( this.owner.keyInput != null ) {
				this.owner.keyInput.processKey(
						new KeyEvent(
						component,
						KeyEvent.KEY_TYPED,
						System.currentTimeMillis(),
						0,
						0,
						kev.getKeyChar() ) );
			} else {
				KeyboardFocusManager.getCurrentKeyboardFocusManager()
						.redispatchEvent(
						this.owner.receiptTable.getEditor(),
						new KeyEvent(
						component,
						KeyEvent.KEY_TYPED,
						System.currentTimeMillis(),
						0,
						0,
						kev.getKeyChar() ) );
			}
			
			// Backspace returns before the flag update, so numericInput keeps the value set by the
			// previous character.
			if ( kev.getKeyChar() == '\b' ) {
				return false;
			}
			// For example, typing '7' or '.' sets numericInput to true, and typing 'a' sets it to
			// false.
			if ( (kev.getKeyChar() >= '0' && kev.getKeyChar() <= '9') || ((kev.getKeyChar() == '.')) ) {
				this.owner.numericInput = true;
			} else {
				this.owner.numericInput = false;
			}
		}
		return false;
	}

	@Override
	public boolean processKeyEvent( KeyEvent e, Component component ) {

		// When logging is on, each event is written at INFO level as one line, such as
		// "ID=KEY_PRESSED Ctrl Char=<LF> KeyCode=0x000A". Control characters are given names, and
		// the key code is printed as four hex digits.
		if ( this.owner.logKeyEvents ) {

			String event = "TVEReceipt.LocContext KeyEvent -> ID=";
			if ( e.getID() == KeyEvent.KEY_PRESSED ) {
				event += "KEY_PRESSED";
			} else if ( e.getID() == KeyEvent.KEY_RELEASED ) {
				event += "KEY_RELEASED";
			} else if ( e.getID() == KeyEvent.KEY_TYPED ) {
				event += "KEY_TYPED";
			}

			if ( e.isShiftDown() ) {
				event += " Shift";
			}
			if ( e.isControlDown() ) {
				event += " Ctrl";
			}
			if ( e.isAltDown() ) {
				event += " Alt";
			}

			event += " Char=<";

			if ( e.getKeyChar() == KeyEvent.VK_ENTER ) {
				event += "LF";
			} else if ( e.getKeyChar() == KeyEvent.CHAR_UNDEFINED ) {
				event += "UNDEFINED";
			} else if ( e.getKeyChar() == KeyEvent.VK_TAB ) {
				event += "TAB";
			} else if ( e.getKeyChar() == KeyEvent.VK_ESCAPE ) {
				event += "ESC";
			} else if ( e.getKeyChar() == '\f' ) {
				event += "FF";
			} else if ( e.getKeyChar() == '\r' ) {
				event += "CR";
			} else {
				event += e.getKeyChar();
			}
			event += ">";

			int keyCode = e.getKeyCode();
			if ( keyCode == KeyEvent.VK_UNDEFINED ) {
				event += " KeyCode=UNDEFINED";
			} else {
				event += String.format( " KeyCode=0x%04X", e.getKeyCode() );
			}

			AppState.getLog().log( Level.INFO, event );

		}

		// szybko następujące po sobie naciśnięcia klawiszy
		if ( e.getID() == KeyEvent.KEY_PRESSED ) {
			// The interval is measured from the previous press of any key. For example, presses at
			// 1000 ms and 1060 ms are 60 ms apart, under 100, so the fast-press rules below apply.
			long prevPressTime = lastPressTime;
			lastPressTime = System.currentTimeMillis();
			if ( lastPressTime - prevPressTime < 100 ) {
				// A fast Ctrl+Enter, like a fast Enter below, is replaced by a synthetic
				// KEY_RELEASED of Shift+backslash carrying '|'. It is sent to the scan target when
				// one exists, and the original event is consumed either way.
				if ( (e.getKeyChar() == '\n') && (e.isControlDown()) ) {
					KeyEvent ke = new KeyEvent( e.getComponent(),
							KeyEvent.KEY_RELEASED,
							System.currentTimeMillis(),
							InputEvent.SHIFT_DOWN_MASK,
							KeyEvent.VK_BACK_SLASH,
							'|' );
					if ( owner.receiptTable.getScanTarget() != null ) {
						owner.receiptTable.getScanTarget().dispatchEvent( ke );
					}
					e.consume();
					return true;
				}
				// Either key code is treated as Enter here.
				if ( (e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == 13) ) {
					KeyEvent ke = new KeyEvent( e.getComponent(),
							KeyEvent.KEY_RELEASED,
							System.currentTimeMillis(),
							InputEvent.SHIFT_DOWN_MASK,
							KeyEvent.VK_BACK_SLASH,
							'|' );
					if ( owner.receiptTable.getScanTarget() != null ) {
						owner.receiptTable.getScanTarget().dispatchEvent( ke );
					}
					e.consume();
					return true;
				}
				// With the filter on, a fast letter or digit passes, a fast character from
				// blockedChars passes, and any other fast character is consumed.
				if ( owner.fastInputFilter ) {
					boolean res = false;
					if ( !Character.isLetterOrDigit( e.getKeyChar() ) ) {
						for ( int i = 0; i < blockedChars.length; i++ ) {
							if ( e.getKeyChar() == blockedChars[i] ) {
								res = true;
								break;
							}
						}
						if ( !res ) {
							e.consume();
							return true;
						} 
					}
				}
			}
		}

		// szybko następujące po sobie zwolnienia klawiszy liter bez znaku litery
		if ( e.getID() == KeyEvent.KEY_RELEASED ) {
			long prevReleaseTime = lastReleaseTime;
			lastReleaseTime = System.currentTimeMillis();
			// Every release updates the time before the check. For example, releases at 500 ms and
			// 650 ms are 150 ms apart, so a release with a key code from VK_A to VK_Z but a
			// non-letter character is consumed.
			if ( lastReleaseTime - prevReleaseTime < 200 ) {
				if ( !Character.isLetter( e.getKeyChar() ) && (e.getKeyCode() >= 0x41) && (e.getKeyCode() <= 0x5A) ) {
					e.consume();
					return true;
				}
			}
		}
		// odfiltruj zdarzenie klawiatoy
		if ( e.getID() == KeyEvent.KEY_TYPED ) {
			// Typed events never reach the action lookup; they are consumed only when
			// handleKeyTyped returns true.
			boolean res = handleKeyTyped( e, component );
			if ( res ) {
				e.consume();
			}
			return res;
		}

		// The lookup matches on the key code plus the Alt, Ctrl and Shift state. binarySearch
		// requires actions to be sorted by actionComparator, and a negative index means no action
		// is registered for the combination.
		final KeyCombination keyCode = new KeyCombination( this, e.getKeyCode(), e.isAltDown(), e.isControlDown(), e.isShiftDown(), null );
		final int idx = Collections.binarySearch( actions, keyCode, actionComparator );

		if ( idx >= 0 ) {
			// The event is consumed only when the found action reports it handled; otherwise false
			// is returned.
			if ( ((KeyAction) actions.get( idx )).execute( component, e ) ) {
				e.consume();
				return true;
			}
		}
		return false;
	}

	/**
	 * Usuwa ze słownika akcji klawiszy wszystkie obiekty obsługi typu
	 * <code><b>PosKeyAction</b></code>.
	 *
	 * @see KeyboardHandler#removeAction(KeyAction)
	 * @see PosKeyAction
	 */
	public void removeDynamicActions() {
		// Only PosKeyAction instances are removed; every other registered action stays.
		for ( KeyAction ka : getActions() ) {
			if ( ka instanceof PosKeyAction ) {
				super.removeAction( ka );
			}
		}
	}

	@Override
	public void addAction( KeyAction action ) {
		super.addAction( action );
	}

	final void addNumPadActions2() {

		// The assert is checked only when assertions are enabled. Without them, a null keypad
		// fails inside the try and is printed, and no key is registered.
		assert (owner.virtNumKeypad!=null) : "Metody addNumPadActions() można użyć tylko, gdy virtNumKeypad!=null";

		try {
			final KeyDefinition[] buttons = ButtonTexts.toKeyDefinitions( owner.virtNumKeypad.getButtons() );

			for ( int i = 0; i < buttons.length; ++i ) {
				// Each keypad button gets a listener bound to its own definition, and the numpad
				// function key is registered after all the buttons.
				registerKey( buttons[i].getKey(), new NumPadKeyListener( this, buttons[i] ) );
			}

			registerKey( BasicKeys.NUMPAD_FUNCTION_KEY.getKey(), new FunctionKeyListener( this, BasicKeys.NUMPAD_FUNCTION_KEY ) );

		} catch ( Exception e ) {
			// The failure is printed and swallowed; keys registered before it stay registered.
			e.printStackTrace();
		}

	}

	final void addFunctionKeyActions() {

		// Index i holds FUNCTION_KEY_(i+1), so fbtns[0] is key 1 and fbtns[77] is key 78. The
		// array size must equal the number of assignments, or the loop meets a null entry.
		final KeyDefinition[] fbtns = new KeyDefinition[78];
		try {
			fbtns[0] = ButtonTexts.FUNCTION_KEY_1;
			fbtns[1] = ButtonTexts.FUNCTION_KEY_2;
			fbtns[2] = ButtonTexts.FUNCTION_KEY_3;
			fbtns[3] = ButtonTexts.FUNCTION_KEY_4;
			fbtns[4] = ButtonTexts.FUNCTION_KEY_5;
			fbtns[5] = ButtonTexts.FUNCTION_KEY_6;
			fbtns[6] = ButtonTexts.FUNCTION_KEY_7;
			fbtns[7] = ButtonTexts.FUNCTION_KEY_8;
			fbtns[8] = ButtonTexts.FUNCTION_KEY_9;
			fbtns[9] = ButtonTexts.FUNCTION_KEY_10;
			fbtns[10] = ButtonTexts.FUNCTION_KEY_11;
			fbtns[11] = ButtonTexts.FUNCTION_KEY_12;
			fbtns[12] = ButtonTexts.FUNCTION_KEY_13;
			fbtns[13] = ButtonTexts.FUNCTION_KEY_14;
			fbtns[14] = ButtonTexts.FUNCTION_KEY_15;
			fbtns[15] = ButtonTexts.FUNCTION_KEY_16;
			fbtns[16] = ButtonTexts.FUNCTION_KEY_17;
			fbtns[17] = ButtonTexts.FUNCTION_KEY_18;
			fbtns[18] = ButtonTexts.FUNCTION_KEY_19;
			fbtns[19] = ButtonTexts.FUNCTION_KEY_20;
			fbtns[20] = ButtonTexts.FUNCTION_KEY_21;
			fbtns[21] = ButtonTexts.FUNCTION_KEY_22;
			fbtns[22] = ButtonTexts.FUNCTION_KEY_23;
			fbtns[23] = ButtonTexts.FUNCTION_KEY_24;
			fbtns[24] = ButtonTexts.FUNCTION_KEY_25;
			fbtns[25] = ButtonTexts.FUNCTION_KEY_26;
			fbtns[26] = ButtonTexts.FUNCTION_KEY_27;
			fbtns[27] = ButtonTexts.FUNCTION_KEY_28;
			fbtns[28] = ButtonTexts.FUNCTION_KEY_29;
			fbtns[29] = ButtonTexts.FUNCTION_KEY_30;
			fbtns[30] = ButtonTexts.FUNCTION_KEY_31;
			fbtns[31] = ButtonTexts.FUNCTION_KEY_32;
			fbtns[32] = ButtonTexts.FUNCTION_KEY_33;
			fbtns[33] = ButtonTexts.FUNCTION_KEY_34;
			fbtns[34] = ButtonTexts.FUNCTION_KEY_35;
			fbtns[35] = ButtonTexts.FUNCTION_KEY_36;
			fbtns[36] = ButtonTexts.FUNCTION_KEY_37;
			fbtns[37] = ButtonTexts.FUNCTION_KEY_38;
			fbtns[38] = ButtonTexts.FUNCTION_KEY_39;
			fbtns[39] = ButtonTexts.FUNCTION_KEY_40;
			fbtns[40] = ButtonTexts.FUNCTION_KEY_41;
			fbtns[41] = ButtonTexts.FUNCTION_KEY_42;
			fbtns[42] = ButtonTexts.FUNCTION_KEY_43;
			fbtns[43] = ButtonTexts.FUNCTION_KEY_44;
			fbtns[44] = ButtonTexts.FUNCTION_KEY_45;
			fbtns[45] = ButtonTexts.FUNCTION_KEY_46;
			fbtns[46] = ButtonTexts.FUNCTION_KEY_47;
			fbtns[47] = ButtonTexts.FUNCTION_KEY_48;
			fbtns[48] = ButtonTexts.FUNCTION_KEY_49;
			fbtns[49] = ButtonTexts.FUNCTION_KEY_50;
			fbtns[50] = ButtonTexts.FUNCTION_KEY_51;
			fbtns[51] = ButtonTexts.FUNCTION_KEY_52;
			fbtns[52] = ButtonTexts.FUNCTION_KEY_53;
			fbtns[53] = ButtonTexts.FUNCTION_KEY_54;
			fbtns[54] = ButtonTexts.FUNCTION_KEY_55;
			fbtns[55] = ButtonTexts.FUNCTION_KEY_56;
			fbtns[56] = ButtonTexts.FUNCTION_KEY_57;
			fbtns[57] = ButtonTexts.FUNCTION_KEY_58;
			fbtns[58] = ButtonTexts.FUNCTION_KEY_59;
			fbtns[59] = ButtonTexts.FUNCTION_KEY_60;
			fbtns[60] = ButtonTexts.FUNCTION_KEY_61;
			fbtns[61] = ButtonTexts.FUNCTION_KEY_62;
			fbtns[62] = ButtonTexts.FUNCTION_KEY_63;
			fbtns[63] = ButtonTexts.FUNCTION_KEY_64;
			fbtns[64] = ButtonTexts.FUNCTION_KEY_65;
			fbtns[65] = ButtonTexts.FUNCTION_KEY_66;
			fbtns[66] = ButtonTexts.FUNCTION_KEY_67;
			fbtns[67] = ButtonTexts.FUNCTION_KEY_68;
			fbtns[68] = ButtonTexts.FUNCTION_KEY_69;
			fbtns[69] = ButtonTexts.FUNCTION_KEY_70;
			fbtns[70] = ButtonTexts.FUNCTION_KEY_71;
			fbtns[71] = ButtonTexts.FUNCTION_KEY_72;
			fbtns[72] = ButtonTexts.FUNCTION_KEY_73;
			fbtns[73] = ButtonTexts.FUNCTION_KEY_74;
			fbtns[74] = ButtonTexts.FUNCTION_KEY_75;
			fbtns[75] = ButtonTexts.FUNCTION_KEY_76;
			fbtns[76] = ButtonTexts.FUNCTION_KEY_77;
			fbtns[77] = ButtonTexts.FUNCTION_KEY_78;
			for ( int i = 0; i < fbtns.length; ++i ) {
				registerKey( fbtns[i].getKey(), new FunctionKeyListener( this, fbtns[i] ) );
			}
		} catch ( Exception e ) {
			// As with the numpad, a failure stops registration partway and does not undo the keys
			// already registered.
			e.printStackTrace();
		}

	}
}
