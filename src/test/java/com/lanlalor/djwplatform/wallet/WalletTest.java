/*
 * Runs the wallet screens under Robolectric against the in-memory server from AppTest, using
 * WalletApi to book money and points straight into the server database and to read the member's
 * wallet back. verifiedMember has to run first: it creates a member with a new phone number, marks
 * the real-name check passed and keeps the id that bindCard and wallet use. openWallet logs in
 * only on its first call, caching MainActivity in main, and each call goes through the fifth
 * footer tab to the wallet and waits until the points text is filled.
 */
package com.lanlalor.djwplatform.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.AllAccountActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.BeanActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyBankActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyCashDepositActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyWalletActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.RechargeActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.SelectBankActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.WithDrawActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import esp.EspServer;
import esp.WalletApi;

/** The wallet jobs, from the Me tab: overview, recharge, withdraw, bank card, deposit, statements, points. */
public class WalletTest extends AppTest {
    /**
     * Kept for logging in and for reading the text message sent to this number.
     */
    private String mobile;
    private String id;
    /**
     * Null until openWallet first logs in; later calls reuse it.
     */
    private MainActivity main;

    /** A verified member (real-name check passed) who has been paid a recharge of this much. */
    private void verifiedMember(String paid) {
        mobile = newPhone();
        Map<String, Object> m = member(mobile, "secret1", "老王");
        m.put("confirmStatus", "1");
        id = (String) m.get("id");
        // With null, no recharge is booked and the balance starts empty.
        if (paid != null) {
            WalletApi.book(server.db, id, "RECHARGE", new BigDecimal(paid), "2", "支付宝充值");
        }
    }

    private void bindCard() {
        server.db.insert("bank_card", EspServer.map("memberId", id, "bankId", "2", "cardNo", "6217000011112222"));
    }

    /** Me tab, then the wallet, loaded. */
    private MyWalletActivity openWallet() {
        if (main == null) {
            main = loggedIn(mobile, "secret1");
        }
        click(main, R.id.foot_item_rl5);
        // The Me tab's wallet entry only exists once that tab has loaded.
        idleUntil(() -> main.findViewById(R.id.money_box_rl) != null);
        click(main, R.id.money_box_rl);
        MyWalletActivity w = follow(main, MyWalletActivity.class);
        // The points text is filled once the wallet has loaded, so the other amounts can be read
        // after it.
        idleUntil(() -> text(w, R.id.beanText).length() > 0);
        return w;
    }

    private Map<String, Object> wallet() {
        return WalletApi.wallet(server.db, id);
    }

    /** Taps a view of the popup on show. */
    private static void tapInPopup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting the popup is showing makes a dismissed or stale popup fail the test instead of
        // being clicked.
        assertTrue(p.isShowing());
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test.
        assertTrue(p.getContentView().findViewById(id).performClick());
    }

    private static View row(ListView l, int position) {
        // Builds the row view from the adapter, so it works even when the list has not laid out
        // its children.
        return l.getAdapter().getView(position, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsBalanceTotalsPointsAndCard() {
        verifiedMember("200");
        // 200 recharged less 50 withdrawn leaves 150.00, while the totals show 200.00 in and 50.00
        // out.
        WalletApi.book(server.db, id, "DRAW_CASH", new BigDecimal("-50"), "1", "");
        WalletApi.points(server.db, id, 5, "SIGN_IN", "每日签到");
        bindCard();
        MyWalletActivity w = openWallet();
        assertEquals("150.00", text(w, R.id.accountText));
        assertEquals("200.00", text(w, R.id.rechargeText));
        assertEquals("50.00", text(w, R.id.withdrawText));
        assertEquals("5", text(w, R.id.beanText));
        assertEquals("我的银行卡 >", text(w, R.id.bankText));
    }

    @Test
    public void rechargeIsLeftUnpaidByThePaymentServices() {
        verifiedMember("20");
        MyWalletActivity w = openWallet();
        click(w, R.id.rechargeBtn);
        RechargeActivity r = follow(w, RechargeActivity.class);
        type(r, R.id.moneyEdit, "50");
        click(r, R.id.rechargeText);
        // WeChat is the choice until another is picked, and with no client present no order is
        // created.
        expectToast("未安装微信客户端或者微信版本太低");
        assertNull(server.db.first("order", "memberId", id));

        click(r, R.id.alipayPayRl);
        // settle lets the work started by picking Alipay run before paying.
        settle();
        click(r, R.id.rechargeText);
        expectToast("支付失败");
        Map<String, Object> order = server.db.first("order", "memberId", id);
        // The order is kept at 50.00 with payType 1 and status 0, and the balance stays at the
        // recharged 20.00.
        assertEquals("50.00|1|0", order.get("amount") + "|" + order.get("payType") + "|" + order.get("status"));
        assertEquals("20.00", wallet().get("balance"));
    }

    @Test
    public void withdrawWithTheTextedCodeGoesToReview() {
        verifiedMember("300");
        bindCard();
        MyWalletActivity w = openWallet();
        click(w, R.id.withdrawBtn);
        WithDrawActivity d = follow(w, WithDrawActivity.class);
        click(d, R.id.getcode_text);
        // The code button is disabled once the request has gone out, after which the six-digit
        // code is read from the last text sent to the phone.
        idleUntil(() -> !d.findViewById(R.id.getcode_text).isEnabled());
        Matcher code = Pattern.compile("\\d{6}").matcher(server.lastText(mobile));
        assertTrue(code.find());
        type(d, R.id.moneyEdit, "100");
        type(d, R.id.passwordEdit, "secret1");
        type(d, R.id.code_edit, code.group());
        click(d, R.id.withDrawText);
        tapInPopup(R.id.actionText);
        idleUntil(d::isFinishing);
        // 300 less 100 is taken from the balance at once, although the withdrawal still awaits
        // review.
        assertEquals("200.00", wallet().get("balance"));
        // Row index 1 is the withdrawal; row 0 is the recharge booked by verifiedMember.
        Map<String, Object> log = server.db.where("wallet_log", "memberId", id).get(1);
        assertEquals("DRAW_CASH|-100.00|1", log.get("bizCode") + "|" + log.get("money") + "|" + log.get("logStatus"));
    }

    @Test
    public void bankCardIsBoundShownAndUnbound() {
        verifiedMember(null);
        MyWalletActivity w = openWallet();
        click(w, R.id.bankRl);
        MyBankActivity b = follow(w, MyBankActivity.class);
        type(b, R.id.nameEdit, "王五");
        type(b, R.id.identityEdit, "440301199001011234");
        click(b, R.id.bankRL);
        SelectBankActivity s = follow(b, SelectBankActivity.class);
        ListView banks = (ListView) s.findViewById(R.id.bankListview);
        // The bank list loads asynchronously; picking entry 3 leads to bankId 4 being stored.
        idleUntil(() -> banks.getAdapter().getCount() == 4);
        banks.performItemClick(row(banks, 3), 3, 3);
        // The selector's result intent is passed to the bank activity by hand so that it sees the
        // chosen bank.
        shadowOf(b).receiveResult(s.getIntent(), Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("招商银行", text(b, R.id.bankText));
        type(b, R.id.bankNumEdit, "6225880012345678");
        click(b, R.id.boundText);
        idleUntil(b::isFinishing);
        Map<String, Object> card = server.db.first("bank_card", "memberId", id);
        assertEquals("4|6225880012345678|王五|440301199001011234",
                card.get("bankId") + "|" + card.get("cardNo") + "|" + card.get("realName") + "|" + card.get("idcard"));

        // Reopening reuses the logged-in main screen and now shows a bound card.
        w = openWallet();
        assertEquals("我的银行卡 >", text(w, R.id.bankText));
        click(w, R.id.bankRl);
        MyBankActivity shown = follow(w, MyBankActivity.class);
        idleUntil(() -> text(shown, R.id.bank_name_text).equals("招商银行"));
        assertEquals("6225880012345678", text(shown, R.id.bank_num_text));
        click(shown, R.id.delText);
        tapInPopup(R.id.actionText);
        idleUntil(shown::isFinishing);
        assertNull(server.db.first("bank_card", "memberId", id));
    }

    @Test
    public void depositIsRolledInFromTheBalanceAndOutAgain() {
        verifiedMember("600");
        MyWalletActivity w = openWallet();
        click(w, R.id.marginRL);
        MyCashDepositActivity d = follow(w, MyCashDepositActivity.class);
        idleUntil(() -> d.findViewById(R.id.boundText).isEnabled());
        // No deposit yet, so the account shows 0.00 and the button offers to move money in.
        assertEquals("0.00|立即转入", text(d, R.id.accountText) + "|" + text(d, R.id.boundText));
        click(d, R.id.boundText);
        idleUntil(() -> text(d, R.id.boundText).equals("转出"));
        assertEquals("500.00", text(d, R.id.accountText));
        // One tap moves 500.00 of the 600 balance into the deposit, leaving 100.00.
        assertEquals("100.00|500.00", wallet().get("balance") + "|" + wallet().get("deposit"));
        click(d, R.id.boundText);
        idleUntil(() -> text(d, R.id.boundText).equals("立即转入"));
        // Moving it out returns the full 500.00 to the balance.
        assertEquals("600.00|0.00", wallet().get("balance") + "|" + wallet().get("deposit"));
    }

    @Test
    public void statementsListRechargesWithdrawalsAndAll() {
        verifiedMember("200");
        WalletApi.book(server.db, id, "DRAW_CASH", new BigDecimal("-50"), "1", "");
        MyWalletActivity w = openWallet();
        click(w, R.id.rechargeRl);
        AllAccountActivity a = follow(w, AllAccountActivity.class);
        ListView l = (ListView) a.findViewById(R.id.accountListview);
        // The statement list opens on recharges only, which is the single 200 recharge.
        idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1);
        assertEquals("充值|+200.00", text(row(l, 0), R.id.optionsText) + "|" + text(row(l, 0), R.id.money_text));

        click(a, R.id.title_tv);
        // All shows both entries; Withdraw then shows only the 50 withdrawal.
        tapInPopup(R.id.allText);
        idleUntil(() -> l.getAdapter().getCount() == 2);
        click(a, R.id.title_tv);
        tapInPopup(R.id.withdrawText);
        idleUntil(() -> l.getAdapter().getCount() == 1);
        // The withdrawal was booked with status 1, which is shown as under review.
        assertEquals("-50.00|[正在审核中...]", text(row(l, 0), R.id.money_text) + "|" + text(row(l, 0), R.id.auditText));
    }

    @Test
    public void pointsShowTheirCountAndLog() {
        verifiedMember(null);
        WalletApi.points(server.db, id, 30, "SIGN_IN", "每日签到");
        // 30 earned less 10 spent gives the 20 shown.
        WalletApi.points(server.db, id, -10, "VIP", "兑换服务");
        MyWalletActivity w = openWallet();
        assertEquals("20", text(w, R.id.beanText));
        click(w, R.id.beanRl);
        BeanActivity b = follow(w, BeanActivity.class);
        idleUntil(() -> text(b, R.id.numText).equals("20"));
        ListView l = (ListView) b.findViewById(R.id.beanListview);
        assertEquals(3, l.getAdapter().getCount());
        // Row 1 is the spending of 10 points.
        assertEquals("兑换服务|-10", text(row(l, 1), R.id.optionsText) + "|" + text(row(l, 1), R.id.money_text));
    }

    @Test
    public void rechargeRefusesAnEmptyOrZeroAmount() {
        verifiedMember(null);
        MyWalletActivity w = openWallet();
        click(w, R.id.rechargeBtn);
        RechargeActivity r = follow(w, RechargeActivity.class);
        // With nothing typed the empty-amount message shows; 0 gets its own message, and neither
        // creates an order.
        click(r, R.id.rechargeText);
        expectToast("充值金额不能为空");
        type(r, R.id.moneyEdit, "0");
        click(r, R.id.rechargeText);
        expectToast("充值金额不能为0");
        assertNull(server.db.first("order", "memberId", id));
    }

    @Test
    public void withdrawRefusesMoreThanTheBalanceAndAWrongCode() {
        verifiedMember("100");
        bindCard();
        MyWalletActivity w = openWallet();
        click(w, R.id.withdrawBtn);
        WithDrawActivity d = follow(w, WithDrawActivity.class);
        type(d, R.id.moneyEdit, "150");
        type(d, R.id.passwordEdit, "secret1");
        type(d, R.id.code_edit, "123456");
        // 150 is over the 100 balance and is refused before any confirm popup.
        click(d, R.id.withDrawText);
        expectToast("提现金额大于您的账户余额");
        type(d, R.id.moneyEdit, "50");
        click(d, R.id.withDrawText);
        // 50 passes the balance check and reaches the popup, but 123456 was never requested, so
        // the code is refused and the balance stays 100.00.
        tapInPopup(R.id.actionText);
        expectToast("验证码错误");
        assertEquals("100.00", wallet().get("balance"));
    }

    @Test
    public void depositWithTooLowABalanceOffersARecharge() {
        verifiedMember("100");
        MyWalletActivity w = openWallet();
        click(w, R.id.marginRL);
        MyCashDepositActivity d = follow(w, MyCashDepositActivity.class);
        idleUntil(() -> d.findViewById(R.id.boundText).isEnabled());
        // The deposit test moves 500.00 in; with only 100.00 here, tapping in leads to a popup
        // that offers a recharge.
        click(d, R.id.boundText);
        // The popup shows asynchronously, so it is awaited before being tapped.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        tapInPopup(R.id.actionText);
        follow(d, RechargeActivity.class);
        assertEquals("100.00|0.00", wallet().get("balance") + "|" + wallet().get("deposit"));
    }
}
