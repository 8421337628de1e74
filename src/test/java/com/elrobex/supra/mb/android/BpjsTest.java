/*
 * Drives the BPJS registration and contribution-payment screens under Robolectric against the
 * in-process bank stub, and checks both what the screens show and what the stub recorded. Each
 * step opens an activity with an intent and acts on its views. It then takes the intent that
 * activity started (next) and opens the following screen with it, so a chain of screens is walked
 * one hop at a time. The TestBank rule supplies the stub server, whose data store the tests read,
 * and sometimes change, to set up or verify outcomes. Payments go through pay, which runs the
 * RestfulClientActivity the confirm screen starts and hands its result back, because Robolectric
 * only records started activities and does not run them.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import bankstub.Bank;
import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.menu.PaymentMenuActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.BPJSactivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentDataIuranActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentRecipt2Activity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentReciptActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationAlreadyExistActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationInput2Activity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationInput3Activity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationInputActivity;
import com.elrobex.supra.mb.android.restful.RestfulClientActivity;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** BPJS Ketenagakerjaan: member registration and contribution payment, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class BpjsTest {

    /**
     * A 16-digit ID the stub already knows as a member: registration with it leads to the
     * already-exist screen, and the payment list finds contributions for it. RESIDENT is refused
     * as a member, yet the stub holds resident data for it, so registration pre-fills the address.
     */
    private static final String MEMBER = "3171012501900001";
    private static final String RESIDENT = "3273014403920002";

    /**
     * The debit account. Its portfolio goes into every starting intent, and its balance and ledger
     * in the stub are what the payment assertions compare.
     */
    private static final String ACCOUNT = "0011000001";

    /**
     * JUnit builds a new test instance for each test, so every test gets its own TestBank object.
     */
    @Rule
    public final TestBank bank = new TestBank();
    private BankServer server;

    /**
     * Runs before every test, so each flow starts after TestBank.activated has been called with
     * the test user id.
     */
    @Before
    public void logIn() throws Exception {
        server = bank.server;
        bank.activated("ANDI01");
    }

    @Test
    public void newMemberRegistersThroughFourScreensToPaymentConfirmation() throws Exception {
        PaymentMenuActivity payments = open(PaymentMenuActivity.class, portfolio());
        // Position and id are both 11: row 11 of the payment menu is the one that leads to the
        // BPJS menu opened next.
        payments.getListView().performItemClick(null, 11, 11);
        BPJSactivity menu = open(BPJSactivity.class, next(payments));
        // Row 0 of the BPJS menu starts registration; row 1 starts payment (see dataIuran).
        menu.getListView().performItemClick(null, 0, 0);
        PaymentBPJSRegistrationActivity reg = open(PaymentBPJSRegistrationActivity.class, next(menu));
        type(reg, R.id.noKtpBpjsRegistEdit, RESIDENT);
        type(reg, R.id.fullNameBpjsRegistEdit, "Rina Wijaya");
        // Months count from 0, so (1992, 2, 4) is 4 March 1992, which the next screen must show as
        // "04-03-1992".
        pickDate(reg, R.id.pickDateOfBirth, 1992, 2, 4);
        type(reg, R.id.noHpBpjsRegistEdit, "081311112222");
        reg.findViewById(R.id.nextBpjsRegistButton).performClick();

        PaymentBPJSRegistrationInputActivity input = open(PaymentBPJSRegistrationInputActivity.class, next(reg));
        // Never typed: the address comes from the stub's resident data for RESIDENT.
        assertEquals("Jl. Cihampelas No. 12", text(input, R.id.addressBpjsInputEdit));
        assertEquals("04-03-1992", text(input, R.id.dateOfBirthBpjsInputEdit));
        pickDate(input, R.id.pickDateEndOfKtp, 2031, 0, 1);
        input.findViewById(R.id.nextBpjsInputButton).performClick();

        PaymentBPJSRegistrationInput2Activity input2 = open(PaymentBPJSRegistrationInput2Activity.class, next(input));
        select(input2, R.id.programPeriodSpinner, 1);
        input2.findViewById(R.id.jhtChk).performClick();
        type(input2, R.id.salaryEdit, "4000000");
        type(input2, R.id.jobSignEdit, "GURU");
        // Tapping this shows a code in notifyCodeDisplay behind the "Masukan Kode : " prefix. The
        // test strips the prefix and types the code back as the confirmation.
        input2.findViewById(R.id.noSmsNotifyDisplay).performClick();
        type(input2, R.id.smsNotifyEdit, text(input2, R.id.notifyCodeDisplay).replace("Masukan Kode : ", ""));
        input2.findViewById(R.id.calculateIuranButton).performClick();

        // province, city and office must each be chosen; the lists come from the bank
        PaymentBPJSRegistrationInput3Activity input3 = open(PaymentBPJSRegistrationInput3Activity.class, next(input2));
        // digits drops the separators, so the check holds whatever grouping the locale uses.
        assertEquals("259600", digits(input3, R.id.totalPayDisplay));
        input3.findViewById(R.id.registButton).performClick();
        // The register button checks province, then city, then office, and refuses with one
        // message per missing choice, in that order.
        assertEquals("Provinsi belum dipilih", message());
        select(input3, R.id.stateSpinner, 2);
        // The city list fills only after the bank answers for the chosen province. Row 1 can be
        // selected only once the spinner holds at least two rows.
        awaitItems(input3, R.id.citySpinner, 2);
        input3.findViewById(R.id.registButton).performClick();
        assertEquals("Kabupaten/Kota belum dipilih", message());
        select(input3, R.id.citySpinner, 1);
        awaitItems(input3, R.id.officeSpinner, 2);
        input3.findViewById(R.id.registButton).performClick();
        assertEquals("Kantor cabang belum dipilih", message());
        select(input3, R.id.officeSpinner, 1);
        input3.findViewById(R.id.registButton).performClick();

        PaymentBPJSRegistrationConfirmActivity confirm = open(PaymentBPJSRegistrationConfirmActivity.class, next(input3));
        assertEquals("Rina Wijaya", text(confirm, R.id.nameDisplay));
        confirm.findViewById(R.id.nextRegistConfirmButton).performClick();

        PaymentBPJSPaymentConfirmActivity pay = open(PaymentBPJSPaymentConfirmActivity.class, next(confirm));
        // The stub stores the new member under cardElectronic. Its branch office code must match
        // the office row picked above, and its job sign the one typed earlier.
        JsonObject member = server.bank.find("bpjsMembers", "cardElectronic", RESIDENT);
        assertEquals("K3273A", Bank.text(member, "branchOfficeCode"));
        assertEquals("GURU", Bank.text(member, "jobSign"));
        assertEquals("Rina Wijaya", text(pay, R.id.nameDisplay));
        // This total differs from the one on the previous screen, and the test pins both values.
        assertEquals("262100", digits(pay, R.id.totalPayDisplay));

        // the first contribution is paid from the account chosen on that screen
        open(PaymentBPJSPaymentRecipt2Activity.class, pay(pay, TestBank.MOBILE_PIN));
        // The member's first contribution record in the stub is marked paid once the receipt
        // screen opens.
        assertTrue(server.bank.find("bpjsContributions", "cardElectronic", RESIDENT).get("paid").getAsBoolean());
    }

    @Test
    public void contributionIsPaidWithTheMobilePinAndShowsTheReceipt() throws Exception {
        // Row 2 of the action spinner on MEMBER's list leads to the confirm screen for the unpaid
        // contribution IU2611001.
        PaymentBPJSPaymentConfirmActivity confirm = confirmScreen(2);
        assertEquals("IU2611001", text(confirm, R.id.iuranCodeDisplay));
        // Balance and ledger size are taken just before paying, so the checks after paying are
        // relative to them.
        BigDecimal before = Bank.balance(server.bank.account(ACCOUNT));
        int recorded = server.bank.ledger(ACCOUNT).size();

        PaymentBPJSPaymentRecipt2Activity receipt = open(PaymentBPJSPaymentRecipt2Activity.class, pay(confirm, TestBank.MOBILE_PIN));
        assertEquals("SUKSES", text(receipt, R.id.statusDisplay));
        assertEquals("12034567801", text(receipt, R.id.noReferenceDisplay));
        assertEquals("314500", digits(receipt, R.id.totalPayDisplay));
        // The debit equals the total shown on the receipt: before − 314500.
        assertEquals(before.subtract(new BigDecimal("314500")), Bank.balance(server.bank.account(ACCOUNT)));
        assertTrue(server.bank.find("bpjsContributions", "kodeIuran", "IU2611001").get("paid").getAsBoolean());
        // Paying writes exactly one ledger entry.
        assertEquals(recorded + 1, server.bank.ledger(ACCOUNT).size());
    }

    @Test
    public void paidContributionShowsItsReceipt() throws Exception {
        PaymentBPJSPaymentDataIuranActivity list = dataIuran(MEMBER);
        // On a paid contribution, row 1 of the action spinner opens the receipt screen instead of
        // the confirm screen.
        select(list, R.id.actionSpinner, 1);
        PaymentBPJSPaymentReciptActivity receipt = open(PaymentBPJSPaymentReciptActivity.class, next(list));
        assertEquals("IU2610001", text(receipt, R.id.iuranCodeDisplay));
        assertEquals("312000", digits(receipt, R.id.jmlPayDisplay));
    }

    @Test
    public void wrongPinAndAContributionPaidMeanwhileAreRefused() throws Exception {
        PaymentBPJSPaymentConfirmActivity confirm = confirmScreen(2);
        int recorded = server.bank.ledger(ACCOUNT).size();
        // When the confirm screen opens nothing after the result, pay returns the client's start
        // intent. The RestfulClientActivity class name is therefore the sign of a refusal.
        assertEquals(RestfulClientActivity.class.getName(), pay(confirm, "654321").getComponent().getClassName());
        assertEquals("Mobile PIN yang Anda masukkan salah.", message());

        // Marking the contribution paid in the stub after the confirm screen is up means the next
        // payment attempt meets an already-paid code.
        server.bank.find("bpjsContributions", "kodeIuran", "IU2611001").addProperty("paid", true);
        pay(confirm, TestBank.MOBILE_PIN);
        assertEquals("Iuran dengan kode IU2611001 sudah dibayar.", message());
        // Neither refusal leaves an entry in the ledger.
        assertEquals(recorded, server.bank.ledger(ACCOUNT).size());
    }

    @Test
    public void unknownMemberIsRefusedAndAnEmptyIdNumberAsksFirst() throws Exception {
        // Opened directly with a portfolio intent, skipping the menus.
        PaymentBPJSPaymentActivity start = open(PaymentBPJSPaymentActivity.class, portfolio());
        start.findViewById(R.id.nextBpjsPayButton).performClick();
        assertEquals("No. KTP-el masih kosong", message());
        type(start, R.id.noKtpBpjsPayEdit, RESIDENT);
        start.findViewById(R.id.nextBpjsPayButton).performClick();
        assertEquals("NIK " + RESIDENT + " tidak terdaftar sebagai peserta BPJS Ketenagakerjaan.", message());
    }

    @Test
    public void registrationChecksItsFieldsAndSendsAMemberToTheRenewal() throws Exception {
        PaymentBPJSRegistrationActivity reg = open(PaymentBPJSRegistrationActivity.class, portfolio());
        reg.findViewById(R.id.nextBpjsRegistButton).performClick();
        assertEquals("No. KTP-el masih kosong", message());
        // Eight digits passes the empty check and trips the 16-digit rule.
        type(reg, R.id.noKtpBpjsRegistEdit, "31710125");
        reg.findViewById(R.id.nextBpjsRegistButton).performClick();
        assertEquals("No. KTP-el harus 16 digit", message());
        type(reg, R.id.noKtpBpjsRegistEdit, MEMBER);
        reg.findViewById(R.id.nextBpjsRegistButton).performClick();
        assertEquals("Nama lengkap masih kosong", message());
        type(reg, R.id.fullNameBpjsRegistEdit, "Andi Pratama");
        reg.findViewById(R.id.nextBpjsRegistButton).performClick();
        assertEquals("Tanggal lahir belum dipilih", message());
        // The local checks refuse before any getDataPeserta request reaches the stub.
        assertTrue(server.requests("bpjs/getDataPeserta").isEmpty());

        // (1985, 7, 17) is 17 August 1985, because months count from 0.
        pickDate(reg, R.id.pickDateOfBirth, 1985, 7, 17);
        type(reg, R.id.noHpBpjsRegistEdit, "081234567801");
        reg.findViewById(R.id.nextBpjsRegistButton).performClick();
        // An existing member goes to the already-exist screen, which is filled from the stub's
        // member record.
        PaymentBPJSRegistrationAlreadyExistActivity exist = open(PaymentBPJSRegistrationAlreadyExistActivity.class, next(reg));
        assertEquals("12034567801", text(exist, R.id.noRegistDisplay));
        assertEquals("KARYAWAN SWASTA", text(exist, R.id.jobSignEdit));

        // a member renews: the bank opens a new contribution code, which goes to payment
        exist.findViewById(R.id.calculateIuranButton).performClick();
        PaymentBPJSRegistrationInput3Activity input3 = open(PaymentBPJSRegistrationInput3Activity.class, next(exist));
        input3.findViewById(R.id.registButton).performClick();
        PaymentBPJSPaymentConfirmActivity pay = open(PaymentBPJSPaymentConfirmActivity.class, next(input3));
        // MEMBER now has three contribution records. The one at index 2 of findAll's result is the
        // code the confirm screen shows.
        List<JsonObject> codes = server.bank.findAll("bpjsContributions", "cardElectronic", MEMBER);
        assertEquals(3, codes.size());
        assertEquals(Bank.text(codes.get(2), "kodeIuran"), text(pay, R.id.iuranCodeDisplay));
    }

    // ---- helpers

    private Intent portfolio() {
        // Every entry screen reads the debit account from the "portfolio" extra built by
        // bank.portfolio.
        return new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT));
    }

    /** The contribution list of a member, from the payment menu row. */
    private PaymentBPJSPaymentDataIuranActivity dataIuran(String ktp) throws Exception {
        // Opens the BPJS menu directly rather than through the payment menu, then takes its row 1,
        // the payment entry.
        BPJSactivity menu = open(BPJSactivity.class, portfolio());
        menu.getListView().performItemClick(null, 1, 1);
        PaymentBPJSPaymentActivity start = open(PaymentBPJSPaymentActivity.class, next(menu));
        type(start, R.id.noKtpBpjsPayEdit, ktp);
        start.findViewById(R.id.nextBpjsPayButton).performClick();
        return open(PaymentBPJSPaymentDataIuranActivity.class, next(start));
    }

    /**
     * item is the action-spinner row chosen on MEMBER's contribution list; row 2 reaches the
     * confirm screen.
     */
    private PaymentBPJSPaymentConfirmActivity confirmScreen(int item) throws Exception {
        PaymentBPJSPaymentDataIuranActivity list = dataIuran(MEMBER);
        select(list, R.id.actionSpinner, item);
        return open(PaymentBPJSPaymentConfirmActivity.class, next(list));
    }

    /**
     * Types the mobile PIN and pays: runs the RestfulClientActivity the confirm screen starts and
     * hands its result back. Returns the screen opened then (none on a refusal: the start intent).
     */
    private Intent pay(PaymentBPJSPaymentConfirmActivity confirm, String pin) throws Exception {
        type(confirm, R.id.tinEdit, pin);
        confirm.findViewById(R.id.nextButton).performClick();
        Intent start = next(confirm);
        // The client is opened with a copy of the recorded intent. The original is the one given
        // to receiveResult, which matches it against the confirm screen's request.
        RestfulClientActivity client = open(RestfulClientActivity.class, new Intent(start));
        // Waits until the client finishes, that is, until it has set its result code and data.
        TestBank.await(client::isFinishing);
        shadowOf(confirm).receiveResult(start, shadowOf(client).getResultCode(), shadowOf(client).getResultIntent());
        // Runs what handling the result posted to the main looper, before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(confirm).getNextStartedActivity();
        return opened == null ? start : opened;
    }

    /** The digits of a shown amount (its separators follow the locale). */
    private static String digits(Activity screen, int id) {
        // \D removes every non-digit, so "Rp 259.600" and "259,600" both become "259600".
        return text(screen, id).replaceAll("\\D", "");
    }

    /** Chooses a spinner row as a touch does: the app hears of it once, when the spinner lays out. */
    private static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position, false);
        // Runs the selection callback posted to the main looper, so the app has reacted before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The spinner's rows arrive from a bank reply. This waits until there are at least count of
     * them; it does not check for an exact number.
     */
    private static void awaitItems(Activity screen, int id, int count) throws InterruptedException {
        Spinner spinner = screen.findViewById(id);
        TestBank.await(() -> spinner.getAdapter().getCount() >= count);
    }

    /** Opens the date picker with its button and sets the date (month from 0). */
    private static void pickDate(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        // Assumes the dialog just opened by the button is the date picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the app's listener. Idling then runs whatever
        // that listener posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A local shortcut to TestBank.next, which can block, hence InterruptedException.
     */
    private static Intent next(Activity screen) throws InterruptedException {
        return TestBank.next(screen);
    }
}
