/*
 * Stand-in for EFTAdapter, the card terminal's native driver library that TUposEft loads with
 * System.load and calls through its native methods sale and refund. There is no terminal here:
 * the library answers each request itself from its amount (EftRequest.amount, in grosze), by the
 * last two digits:
 *   91  declined by the bank ("Odmowa - brak środków"), nothing printed during the transaction;
 *   92  cancelled by the customer on the terminal;
 *   93  terminal error after the receipt was printed and confirmed;
 *   94  signature instead of PIN: the receipt is printed and the signature confirmed, a rejected
 *       signature declines the transaction;
 *   95  authorization by the call centre: TerminalEventHandler.requestAuthorization asks for the
 *       codes, the call centre code becomes the authorization code, a cancelled answer declines;
 *   any other amount is approved with a PIN.
 * On the way it fills the ReceiptHandler's fields and calls ReceiptHandler.printReceipt(int), then
 * TerminalEventHandler.confirmSignature(), as TUposEft expects. The outcome goes into the
 * TransactionResult's fields by name, where its getters read them (card number in receiptText,
 * card name in printedReceipt, transaction number in authAmount, authorization code in pinStatus,
 * decline reason in transactionId, response text in approvalText, amount in surcharge). Codes are
 * the ordinals of the Java enums that EftCodes maps them to. The card is the terminal's test card.
 * Built by Maven (pom.xml, exec-maven-plugin) with gcc into target/native\EFTAdapter.dll.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

enum { RC_SUCCESS = 0, RC_ERROR = 1 };                 /* ResultCode */
enum { NRR_NONE = 0, NRR_CLIENT_CANCELLATION = 1 };    /* ReversalReason */
enum { CHV_PIN = 1, CHV_SIGNATURE = 5 };               /* CardholderVerification */
enum { CB_VISA = 1 };                                  /* CardBrand */
enum { DECLINED = 91, CANCELLED = 92, FAILED = 93, SIGNATURE = 94, AUTHORIZATION = 95 };

static const char *CARD_NUMBER = "************1111";
static const char *CARD_NAME = "VISA";

/* The terminal's own transaction counter. */
static int transactionNumber = 0;

static void setInt(JNIEnv *env, jobject obj, const char *name, int value)
{
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    (*env)->SetIntField(env, obj, field, value);
}

static void setString(JNIEnv *env, jobject obj, const char *name, const char *value)
{
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    (*env)->SetObjectField(env, obj, field, (*env)->NewStringUTF(env, value));
}

static jboolean call(JNIEnv *env, jobject obj, const char *name, const char *signature)
{
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, signature);
    return (*env)->CallBooleanMethod(env, obj, method);
}

static void finish(JNIEnv *env, jobject result, int code, int approved, int reversal, int number,
                   const char *authCode, const char *declineReason, const char *responseText)
{
    setInt(env, result, "resultCode", code);
    setInt(env, result, "approved", approved);
    setInt(env, result, "acquirerCode", reversal);
    setInt(env, result, "authAmount", number);
    setString(env, result, "pinStatus", authCode);
    setString(env, result, "transactionId", declineReason);
    setString(env, result, "approvalText", responseText);
}

/* type: 1 sale, 2 refund (the receipt's transaction type). */
static void transaction(JNIEnv *env, jobject request, jobject result, jobject receipt, jobject events, int type)
{
    int amount = (*env)->GetIntField(env, request,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, request), "amount", "I"));
    int kind = abs(amount % 100);
    int number = ++transactionNumber;
    int cvm = kind == SIGNATURE ? CHV_SIGNATURE : CHV_PIN;
    char authCode[64];
    snprintf(authCode, sizeof authCode, "%06d", (number * 7919 + abs(amount)) % 1000000);

    setInt(env, result, "cvmMethod", cvm);
    setInt(env, result, "cardBrandCode", CB_VISA);
    setString(env, result, "receiptText", CARD_NUMBER);
    setString(env, result, "printedReceipt", CARD_NAME);
    setString(env, result, "currencyCode", "PLN");
    setInt(env, result, "surcharge", amount);

    if (kind == CANCELLED) {
        finish(env, result, RC_SUCCESS, 0, NRR_CLIENT_CANCELLATION, 0, "", "Transakcja anulowana przez klienta", "ANULOWANA");
        return;
    }
    if (kind == DECLINED) {
        finish(env, result, RC_SUCCESS, 0, NRR_NONE, number, "", "Odmowa - brak środków", "51 ODMOWA");
        return;
    }
    if (kind == AUTHORIZATION) {
        jmethodID ask = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, events), "requestAuthorization",
                "(ZLjava/lang/String;ZZ)Lpl/com/galnolix/cardpayment/uposeft/AuthorizationResponse;");
        jobject answer = (*env)->CallObjectMethod(env, events, ask, JNI_TRUE, (*env)->NewStringUTF(env, "22 000 00 00"), JNI_TRUE, JNI_TRUE);
        if ((*env)->ExceptionCheck(env))
            return;
        if (answer == NULL || call(env, answer, "isCancelled", "()Z")) {
            finish(env, result, RC_SUCCESS, 0, NRR_NONE, number, "", "Brak autoryzacji", "ODMOWA");
            return;
        }
        jmethodID code = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, answer), "getCallCenterCode", "()Ljava/lang/String;");
        jstring text = (jstring) (*env)->CallObjectMethod(env, answer, code);
        if (text != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
            snprintf(authCode, sizeof authCode, "%s", chars);
            (*env)->ReleaseStringUTFChars(env, text, chars);
        }
    }

    setInt(env, receipt, "transactionType", type);
    setString(env, receipt, "merchantName", "SKLEP - TERMINAL TESTOWY");
    setString(env, receipt, "merchantAddress", "ul. Testowa 1, 00-001 Warszawa");
    setInt(env, receipt, "terminalNumber", 10000001);
    setInt(env, receipt, "merchantNumber", 2000001);
    setInt(env, receipt, "transactionNumber", number);
    setString(env, receipt, "cardNumber", CARD_NUMBER);
    setString(env, receipt, "cardName", CARD_NAME);
    setString(env, receipt, "authorizationCode", authCode);
    setString(env, receipt, "applicationId", "A0000000031010");
    setString(env, receipt, "expiryDate", "3012");
    setInt(env, receipt, "amount", amount);
    setString(env, receipt, "currency", "PLN");
    setString(env, receipt, "responseText", "00 AKCEPTACJA");
    setInt(env, receipt, "traceNumber", number);

    jmethodID print = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, receipt), "printReceipt", "(I)Z");
    (*env)->CallBooleanMethod(env, receipt, print, cvm);
    if ((*env)->ExceptionCheck(env))
        return;
    jboolean signedOk = call(env, events, "confirmSignature", "()Z");
    if ((*env)->ExceptionCheck(env))
        return;

    if (kind == FAILED)
        finish(env, result, RC_ERROR, 0, NRR_NONE, number, "", "", "BRAK POLACZENIA Z HOSTEM");
    else if (!signedOk)
        finish(env, result, RC_SUCCESS, 0, NRR_NONE, number, "", "Podpis niezgodny", "ODMOWA");
    else
        finish(env, result, RC_SUCCESS, 1, NRR_NONE, number, authCode, "", "00 AKCEPTACJA");
}

JNIEXPORT void JNICALL Java_pl_com_galnolix_cardpayment_uposeft_TUposEft_sale(JNIEnv *env, jobject self,
        jobject request, jobject result, jobject receipt, jobject events)
{
    transaction(env, request, result, receipt, events, 1);
}

JNIEXPORT void JNICALL Java_pl_com_galnolix_cardpayment_uposeft_TUposEft_refund(JNIEnv *env, jobject self,
        jobject request, jobject result, jobject receipt, jobject events)
{
    transaction(env, request, result, receipt, events, 2);
}
