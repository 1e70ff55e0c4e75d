/*
 * Holds one discount entry behind DiscountEntry2: amount, points, product, label, discount rate,
 * role, result kind and a code string. The public constructor replaces a null product with the
 * default from AccountResolver and a null rate with a zero NONE rate. It then stores a Discount
 * built from the rate's type and value. getParent returns a new instance filled field by field,
 * with new numbers, a product copy and a new label string.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountItem3 implements DiscountEntry2 {

	private INumber value = null;
	private INumber points = TNumbersFactory.ZERO;

	private Currency product = null;
	private String label = "";

	private Discount rate = null;						// typ oraz parametr rabatu

	private LoyaltyMode loyaltyMode = LoyaltyMode.PC_LOYALTY;
	private DiscountRole discountType = DiscountRole.NOT_DEFINED;
	private DiscountTypeTag resultKind = RuleType.NotDefined;

	private String comment = "";
	
	/**
	 * Konstruktor domyślny klasy.
	 */
										
	DiscountItem3() {}						
															
	public DiscountItem3( Currency product, String label, INumber value
							, Discount rate
							, DiscountRole type, DiscountTypeTag kind, String comment
							, INumber points) {
		
		if ( product == null )
			product = AccountResolver.getInstance().getDefaultProduct();
		
		if ( rate == null )
			rate = AmountFactory.create( ValueType.NONE, TNumbersFactory.ZERO);
		
		// Stores a Discount made by AmountFactory from the rate's type and value, not the rate
		// object passed in.
		this.rate = AmountFactory.create( rate.getValueType(), rate.getValue() );
				
    	this.value = value;
    	this.product = product;	    	
    	this.label = label;
    	this.discountType = type;
    	this.resultKind = kind;
    	this.points = points;
    	this.comment = comment;
	}

    @Override
    public Discount getDiscount( ) {
        return rate;
    }

    @Override
    public INumber getAmount( ) {
        return value;
    }

    /**
     * Returns points; the amount written by setValue is read through getAmount instead.
     */
    @Override
    public INumber getValue( ) {
      return points;
    }

    @Override
    public String getLabel( ) {
        return label;
    }

    @Override
    public void  setValue(INumber value ) {
    	this.value = value;
    }

    @Override
    public DiscountEntry2 getParent( ) {

    	DiscountItem3 item = new DiscountItem3();
    	
    	item.rate = AmountFactory.create( rate.getValueType(), rate.getValue());
    	item.value = TNumbersFactory.createNumber( value );   	 
    	item.points = TNumbersFactory.createNumber( points );

    	item.product = product.copy();
    	item.label = new String( label ); 
    	
    	item.discountType = discountType;
    	item.loyaltyMode = loyaltyMode;
    	item.resultKind = resultKind;
    	item.comment = comment;
    	
    	return item;
    }

	@Override
	public DiscountTypeTag getType() {

		return resultKind;
	}

	@Override
	public String getCode() {
		// The code is the comment field, which DiscountItemFactory fills from its header argument.
		return comment;
	}
    
}
