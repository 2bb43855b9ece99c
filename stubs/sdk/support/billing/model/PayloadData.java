// Stand-in for the billing SDK's payload model (sdk.support.billing.model.PayloadData): a result
// code with its detail text.
package sdk.support.billing.model;

public class PayloadData {
    public int code;
    public String detail;
}
