/*
 * Part of the stand-in for the app's backend (see EspServer): the wallet (balance, recharge, withdraw, bank card, deposit, statements, points).
 * Tables: wallet (memberId, balance, deposit, integral; money as "0.00" strings);
 * wallet_log, the statements (memberId, bizCode RECHARGE/DRAW_CASH/DEPOSIT_IN/DEPOSIT_OUT, bizName, money signed,
 * tradeTime ms, logStatus "1" in review / "2" done / "3" failed, logStatusName, logDesc);
 * bank_card (memberId, bankId, cardNo); order, the recharge orders (memberId, orderNo, amount, payType "1" Alipay /
 * "2" WeChat, status "0" unpaid, optToken, createTime); integral_log (memberId, integralValue signed, integralStatus
 * "1" earned / "2" spent, bizCode, bizName, logStatus, createTime). Texts and settings: [wallet_text] in reference.txt.
 * No payment service can be reached here, so recharge orders stay unpaid and the balance moves only by withdrawals,
 * the deposit and what book() is told.
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.pick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WalletApi {
    private static final String[] LOG_KEYS = {"bizCode", "id", "money", "bizName", "tradeTime", "logStatus",
            "logStatusName", "logDesc"};

    private WalletApi() {
    }

    /** The member's wallet row, made empty if missing. */
    public static Map<String, Object> wallet(EspServer.Db db, String memberId) {
        synchronized (db) {
            Map<String, Object> w = db.first("wallet", "memberId", memberId);
            if (w == null) {
                w = db.insert("wallet", map("memberId", memberId, "balance", "0.00", "deposit", "0.00", "integral", "0"));
            }
            return w;
        }
    }

    /** Moves money (signed) into the member's balance and writes the statement row. */
    public static Map<String, Object> book(EspServer.Db db, String memberId, String bizCode, BigDecimal money,
                                           String logStatus, String logDesc) {
        synchronized (db) {
            Map<String, Object> w = wallet(db, memberId);
            w.put("balance", money(new BigDecimal((String) w.get("balance")).add(money)));
            return db.insert("wallet_log", map("memberId", memberId, "bizCode", bizCode, "bizName", text(db, bizCode),
                    "money", money(money), "tradeTime", String.valueOf(System.currentTimeMillis()),
                    "logStatus", logStatus, "logStatusName", text(db, "status_" + logStatus), "logDesc", logDesc));
        }
    }

    /** Adds (or with a negative value takes) points and writes the points row; other areas award points through it. */
    public static void points(EspServer.Db db, String memberId, int value, String bizCode, String bizName) {
        synchronized (db) {
            Map<String, Object> w = wallet(db, memberId);
            w.put("integral", String.valueOf(Integer.parseInt((String) w.get("integral")) + value));
            db.insert("integral_log", map("memberId", memberId, "integralValue", String.valueOf(value),
                    "integralStatus", value >= 0 ? "1" : "2", "bizCode", bizCode, "bizName", bizName, "logStatus", "1",
                    "createTime", String.valueOf(System.currentTimeMillis())));
        }
    }

    static void register(EspServer s) {
        s.route("wallet/mywallet.do", c -> {
            String id = c.memberId();
            Map<String, Object> w = wallet(c.db, id);
            BigDecimal recharged = BigDecimal.ZERO;
            BigDecimal drawn = BigDecimal.ZERO;
            for (Map<String, Object> l : c.db.where("wallet_log", "memberId", id)) {
                BigDecimal m = new BigDecimal((String) l.get("money"));
                if ("RECHARGE".equals(l.get("bizCode"))) {
                    recharged = recharged.add(m);
                } else if ("DRAW_CASH".equals(l.get("bizCode")) && !"3".equals(l.get("logStatus"))) {
                    drawn = drawn.subtract(m);
                }
            }
            return map("wallet_amount", w.get("balance"), "band_tips", text(c.db, "band_tips"),
                    "draw_desc", text(c.db, "draw_desc"), "recharge_sum_str", money(recharged),
                    "draw_sum_str", money(drawn), "integral_count", w.get("integral"),
                    "is_band_card", c.db.first("bank_card", "memberId", id) == null ? "0" : "1");
        });
        s.route("wallet/gen_rechargeorder.do", c -> {
            String id = c.memberId();
            BigDecimal amount = amount(c, "recharge_amount", "充值金额不能为0");
            String payType = c.param("pay_type");
            if (!payType.equals("1") && !payType.equals("2")) {
                throw Call.refuse("请选择支付方式");
            }
            Map<String, Object> o = c.db.insert("order", map("memberId", id, "amount", money(amount),
                    "payType", payType, "status", "0", "optToken", uuid(),
                    "createTime", String.valueOf(System.currentTimeMillis())));
            o.put("orderNo", "R" + System.currentTimeMillis() + o.get("id"));
            Map<String, Object> d = map("order_no", o.get("orderNo"), "opt_token", o.get("optToken"),
                    "notify_url", "http://" + c.host + "/esp/api/v1/wallet/pay_notify.do");
            if (payType.equals("2")) {
                d.put("app_id", text(c.db, "wx_app_id"));
                d.put("partner_id", text(c.db, "wx_partner_id"));
                // The prepay id here is made up from a random UUID instead of being issued by
                // WeChat Pay's unified order, so WeChat does not know it and a payment request
                // built from it cannot complete.
                d.put("prepayId", "wx" + uuid());
                d.put("noncestr", uuid());
                d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                d.put("package_value", "Sign=WXPay");
                d.put("sign", md5("appid=" + d.get("app_id") + "&noncestr=" + d.get("noncestr") + "&package="
                        + d.get("package_value") + "&partnerid=" + d.get("partner_id") + "&prepayid=" + d.get("prepayId")
                        + "&timestamp=" + d.get("timestamp") + "&key=" + text(c.db, "wx_key")));
            }
            return d;
        });
        s.route("wallet/send_drawsms.do", c -> {
            AccountApi.sendCode(c.server, "draw", (String) c.member().get("mobile"));
            return null;
        });
        s.route("wallet/draw_apply.do", c -> {
            Map<String, Object> m = c.member();
            String id = (String) m.get("id");
            BigDecimal amount = amount(c, "draw_amount", "提现金额不能为0");
            AccountApi.checkCode(c, "draw", (String) m.get("mobile"), c.param("valid_code"));
            if (!m.get("password").equals(c.param("password"))) {
                throw Call.refuse("登录密码错误");
            }
            Map<String, Object> card = c.db.first("bank_card", "memberId", id);
            if (card == null) {
                throw Call.refuse("请先绑定银行卡");
            }
            if (amount.compareTo(new BigDecimal((String) wallet(c.db, id).get("balance"))) > 0) {
                throw Call.refuse("提现金额大于您的账户余额");
            }
            AccountApi.codes(c.server).remove("draw:" + m.get("mobile"));
            String no = (String) card.get("cardNo");
            book(c.db, id, "DRAW_CASH", amount.negate(), "1", "提现到" + c.db.first("bank", "bankId", card.get("bankId"))
                    .get("bankName") + "(尾号" + no.substring(no.length() - 4) + ")");
            return null;
        });
        s.route("wallet/get_bankcard.do", c -> {
            Map<String, Object> card = c.db.first("bank_card", "memberId", c.memberId());
            if (card == null) {
                throw Call.refuse("您还未绑定银行卡");
            }
            Map<String, Object> bank = c.db.first("bank", "bankId", card.get("bankId"));
            return map("card_no", card.get("cardNo"), "bank_id", bank.get("bankId"), "bank_name", bank.get("bankName"),
                    "bank_icon", bank.get("icon"));
        });
        s.route("wallet/bind_bankcard.do", c -> {
            String id = c.memberId();
            String bankId = c.required("bank_id", "请选择开户银行");
            if (c.db.first("bank", "bankId", bankId) == null) {
                throw Call.refuse("请选择开户银行");
            }
            String no = c.required("card_no", "银行卡号不能为空");
            if (!no.matches("\\d{12,19}")) {
                throw Call.refuse("银行卡号格式不正确");
            }
            String holder = c.required("real_name", "真实姓名不能为空");
            String idcard = c.required("idcard", "身份证号不能为空");
            c.db.rows("bank_card").remove(c.db.first("bank_card", "memberId", id));
            c.db.insert("bank_card", map("memberId", id, "bankId", bankId, "cardNo", no, "realName", holder,
                    "idcard", idcard));
            return null;
        });
        s.route("wallet/del_bankcard.do", c -> {
            if (!c.db.rows("bank_card").remove(c.db.first("bank_card", "memberId", c.memberId()))) {
                throw Call.refuse("您还未绑定银行卡");
            }
            return null;
        });
        s.route("wallet/get_depositinfo.do", c -> map("warranty_amount", wallet(c.db, c.memberId()).get("deposit"),
                "deposit_tips", text(c.db, "deposit_tips"), "deposit_desc", text(c.db, "deposit_desc")));
        s.route("wallet/rollin_deposit.do", c -> {
            String id = c.memberId();
            Map<String, Object> w = wallet(c.db, id);
            BigDecimal amount = new BigDecimal(text(c.db, "deposit_amount"));
            if (new BigDecimal((String) w.get("deposit")).signum() > 0) {
                throw Call.refuse("保证金已转入");
            }
            if (amount.compareTo(new BigDecimal((String) w.get("balance"))) > 0) {
                throw new EspServer.Refusal(10001, "余额不足");
            }
            book(c.db, id, "DEPOSIT_IN", amount.negate(), "2", "");
            w.put("deposit", money(amount));
            return null;
        });
        s.route("wallet/rollout_deposit.do", c -> {
            String id = c.memberId();
            Map<String, Object> w = wallet(c.db, id);
            BigDecimal amount = new BigDecimal((String) w.get("deposit"));
            if (amount.signum() == 0) {
                throw Call.refuse("没有可转出的保证金");
            }
            w.put("deposit", "0.00");
            book(c.db, id, "DEPOSIT_OUT", amount, "2", "");
            return null;
        });
        s.route("wallet/get_walletlog.do", c -> {
            String code = c.param("log_type_code");
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> r : c.db.where("wallet_log", "memberId", c.memberId())) {
                if (code.isEmpty() || code.equals(r.get("bizCode"))) {
                    l.add(0, pick(r, LOG_KEYS));
                }
            }
            return map("wallet_logs", l);
        });
        s.route("wallet/get_integralinfo.do", c -> {
            String id = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> r : c.db.where("integral_log", "memberId", id)) {
                l.add(0, pick(r, "integralValue", "integralStatus", "bizName", "bizCode", "id", "logStatus"));
            }
            return map("integral_desc", text(c.db, "integral_desc"), "integral_count", wallet(c.db, id).get("integral"),
                    "integral_logs", l);
        });
    }

    /** A positive amount with at most two decimals from the param. */
    private static BigDecimal amount(Call c, String name, String zeroMsg) {
        BigDecimal a;
        try {
            a = new BigDecimal(c.param(name));
        } catch (NumberFormatException e) {
            throw Call.refuse("请输入正确的金额");
        }
        if (a.signum() <= 0) {
            throw Call.refuse(zeroMsg);
        }
        if (a.scale() > 2) {
            throw Call.refuse("金额最多两位小数");
        }
        return a;
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String text(EspServer.Db db, String key) {
        return (String) db.first("wallet_text", "key", key).get("value");
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
