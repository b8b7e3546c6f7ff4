/*
 * Converts request data into query-string or JSON text, and turns server JSON responses into the
 * app's beans and HashMaps. Most parsers read a top-level object, take its "datas" object, pick
 * one array or object from it, and build one bean or map per element. optString fallbacks turn
 * absent fields into defaults such as "", "0" or "2" instead of errors. Results are either
 * returned as a new list, map or bean, or appended to or written into a list or bean the caller
 * passes in. A JSONException is caught and printed: list builders keep whatever was added before
 * the failure, while several map- and bean-returning parsers return null instead.
 */
package com.lanlalor.djwplatform.exchange;

import android.text.TextUtils;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBase;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.bean.BaseContactBean;
import com.lanlalor.djwplatform.bean.CityBean;
import com.lanlalor.djwplatform.bean.CollectionBean;
import com.lanlalor.djwplatform.bean.CommentBean;
import com.lanlalor.djwplatform.bean.CommonFilterBean;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.PostBean;
import com.lanlalor.djwplatform.bean.PostComment;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.bean.RecruitBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.SubBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.bean.WorkerTypeBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All members are static and no method reads or writes a field, so each call depends only on its
 * arguments; parsers that fill a caller's list or bean change only that object. Parsers cast the
 * top-level value to JSONObject and dereference the datas object, so a response that is not an
 * object, or that lacks datas, raises an unchecked exception that the JSONException handlers here
 * do not catch.
 */
public class DataUtils {

    private static String TAG = "DataUtils";

    /**
     * 放进url请求时 使用
     *
     * @param data
     * @return
     */

    public static String setData(HashMap<String, String> data) {
        // Pairs are joined in one buffer. The local is named StringBuffer, so every
        // StringBuffer.append below resolves to this instance and not to the type. A null map
        // fails with NullPointerException at entrySet, since nothing here guards it.
        StringBuffer StringBuffer = new StringBuffer();
        boolean is = true;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (is) {
                // The first pair is written without a leading '&'; every later pair is prefixed
                // with one. Example: {a=1, b=2} gives "a=1&b=2". The order follows HashMap
                // iteration, not insertion order. Keys and values are URL-encoded as UTF-8,
                // and a null value appears as the text "null". An empty map gives "".
                StringBuffer.append(ExchangeBase.encode(entry.getKey()) + "=" + ExchangeBase.encode(entry.getValue()));
                is = false;
            } else {
                StringBuffer.append("&" + ExchangeBase.encode(entry.getKey()) + "=" + ExchangeBase.encode(entry.getValue()));
            }
        }
        return StringBuffer.toString();
    }


    /**
     * 将HashMap转为Json字符串
     *
     */
    public static String setDataToJson(HashMap<String, String> data){
        // Starts as "" so that a JSONException leaves the caller an empty string, not null. Each
        // value is stored as a JSON string, so {count=3} becomes {"count":"3"} with the 3 quoted,
        // and a receiver expecting a number gets text. A null key or value fails at toString with
        // NullPointerException, which the JSONException handler does not catch.
        String jsonString = "";
        try {
            JSONObject jsonArray = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                jsonArray.put(entry.getKey().toString(),entry.getValue().toString());
            }
            jsonString = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 将对象的值放进JSON
     *
     * @param datas
     * @return
     */
    public static String setDataToJson(ArrayList<HashMap<String, String>> datas) {
        // Each map is turned into a URL query string through setData, and those strings become the
        // array elements. The result is a JSON array of strings, not of objects: [{a=1, b=2}]
        // gives ["a=1&b=2"], with pair order still following HashMap iteration. An empty list
        // gives "[]", and a JSONException leaves "".
        String jsonString = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                HashMap<String, String> data = datas.get(i);
                jsonArray.put(i, setData(data));
            }
            jsonString = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 解析ReturnBean
     *
     */
    public static ReturnBean parseReturnData(String json){
        // Reads only the top-level code and msg fields, with no datas lookup, so it fits any
        // response that follows the common envelope.
        ReturnBean returnBean = null;
        try{
            JSONTokener jsonParser = new JSONTokener(json);
            // The bean is created before nextValue runs, so malformed or empty text still returns
            // a non-null ReturnBean whose code and msg were never set. Only those unset fields
            // tell the caller that parsing failed.
            returnBean = new ReturnBean();
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // optString without a fallback yields "" when code is absent, and turns numbers into
            // their text, so "code":200 and "code":"200" both reach StringUtil.stringToInt as
            // "200".
            returnBean.setCode(StringUtil.stringToInt(jsonObject.optString("code")));
            returnBean.setMsg(jsonObject.optString("msg"));
        }catch(JSONException e){
            e.printStackTrace();
        }
        return returnBean;
    }

    /**
     * 解析Json,返回一个HashMap<String,String>
     * @param json
     * @param key
     * @return
     */
    public static HashMap<String,String> parseDatas(String json,String[] key){
        // JSONException can only come from parsing the text, so in that case the returned map is
        // empty. If the parse succeeds but datas is absent, the first isNull call throws
        // NullPointerException, which is not caught. Otherwise every requested key is present in
        // the result.
        HashMap<String,String> mHashMap = new HashMap<String,String>();
        try{
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            for (int i = 0; i < key.length; i++) {
                // isNull is true both for an absent key and for JSON null. On Android, optString
                // renders JSON null as the text "null", so this check turns both cases into "".
                // Example: keys {"a","b"} with datas {"a":5,"b":null} give {a="5", b=""}.
                if (!dataSetJo.isNull(key[i])) {
                    mHashMap.put(key[i],dataSetJo.optString(key[i]));
                }else{
                    mHashMap.put(key[i],"");
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return mHashMap;
    }

    /**
     * 将Json中的列表解析为HashMap集合
     *
     * @param json
     */
    public static void parseList(
            ArrayList<HashMap<String, String>> mHashMaps,String listKey, String json,String[] key) {
        // Results are appended to the caller's list, so existing entries stay and repeated calls
        // accumulate. A missing listKey array adds nothing. Every row gets exactly the keys in
        // key, and fields not listed are dropped: key {"id","name"} with row {"id":7} gives
        // {id="7", name=""}.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray(listKey);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A JSON null or non-object element fails at this cast with
                    // ClassCastException, which is not caught. Rows already appended stay in the
                    // caller's list.
                    JSONObject map = (JSONObject) array.get(i);
                    HashMap<String, String> result = new HashMap<String, String>();
                    for (int j = 0; j < key.length; j++) {
                        result.put(key[j], map.isNull(key[j]) ? "" : map.optString(key[j]));
                    }
                    mHashMaps.add(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  解析Json，将返回的String 放进HashMap
     * @param json
     * @return
     */
    public static HashMap<String, String> parseKeyDatas(String json) {
        // Unlike parseDatas, this copies every key of the top-level object and does not look
        // inside datas, so the caller gets whatever keys the server sent.
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                Iterator keys = jsonObject.keys();
                while(keys.hasNext()) {
                    String key = keys.next().toString();
                    // Nested values come out as their JSON text, and JSON null as "". Example:
                    // {"a":1,"b":null,"c":{"d":2}} gives a="1", b="" and c holding the text
                    // {"d":2}. Malformed text leaves the returned map empty, because the
                    // constructor throws before any put.
                    mHashMap.put(key, jsonObject.isNull(key) ? "" : jsonObject.optString(key, ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mHashMap;
    }

    /**
     *  解析Json，将返回的String 放进HashMap
     * @param json
     */
    public static void parseKeyListDatas(ArrayList<HashMap<String, String>> mHashMaps,String json) {

        // The text must be a top-level JSON array. Each element becomes its own map holding all of
        // that element's keys, appended to the caller's list in array order. An element that is
        // not an object makes optJSONObject return null, and the keys() call then throws
        // NullPointerException, which is not caught.
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Iterator keys = jsonObject.keys();
                    while(keys.hasNext()) {
                        String key = keys.next().toString();
                        mHashMap.put(key, jsonObject.isNull(key) ? "" : jsonObject.optString(key, ""));
                    }
                    mHashMaps.add(mHashMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析我的工班
     *
     * @param json
     * @return
     */
    public static ArrayList<TeamInfoBean> pareMyTeam(String json) {
        // Returns a new list that is empty when teams is missing or the text does not parse. On a
        // JSONException, teams added before the failure are kept.
        ArrayList<TeamInfoBean> teanList = new ArrayList<TeamInfoBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("teams");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // JSON null entries are skipped here because the JSONObject cast below cannot
                    // take them. A skipped entry simply leaves no team in the result.
                    if (!array.isNull(i)) {
                        JSONObject map = (JSONObject) array.get(i);
                        TeamInfoBean teamBean = new TeamInfoBean();
                        teamBean.setIsTeamLeader(map.optString("isTeamLeader", ""));
                        teamBean.setSex(map.optString("sex", "1") == null ? "1"  :map.optString("sex", "1") );
                        teamBean.setNativeCity(map.optString("nativeCity", "") == "null" ? ""  :map.optString("nativeCity", "") );
                        teamBean.setNativePlace(map.optString("nativePlace", "")  == "null" ? ""  :map.optString("nativePlace", "") );
                        teamBean.setLocalPlace(map.optString("localPlace", "") == "null" ? ""  :map.optString("localPlace", "") );
                        teamBean.setMemberName(map.optString("memberName", "") == "null" ? ""  :map.optString("memberName", "")  );
                        teamBean.setJoinCount(map.optString("joinCount", "") == "null" ? "0"  :map.optString("joinCount", "")  );
                        teamBean.setMemberUrl(map.optString("memberUrl", "") == "null" ? ""  :map.optString("memberUrl", "")  );
                        teamBean.setIsfriend(map.optString("isfriend", "")== "null" ? "0" :map.optString("isfriend", "") );//是否好友
                        // Team-level fields come from the nested teamvo object, while membership
                        // fields such as count, memberId and isTeamLeader come from the outer
                        // entry. Each entry is expected to carry teamvo, since the reads below
                        // dereference it without a check.
                        JSONObject teamvo = map.optJSONObject("teamvo");

                        //将团队放进对象
                        teamBean.setMax(teamvo.optString("max", "0"));// 最大人数
                        teamBean.setIsOpen(teamvo.optString("isOpen", "1"));// 是否开放
                        teamBean.setCreateTime(teamvo.optString("createTime", ""));//创建时间
                        teamBean.setTeamTypeId(teamvo.optString("teamTypeId", ""));// 队伍类型
                        // memberVOs is stored as raw text: optString turns a nested array into its
                        // JSON text. It is therefore not the parsed member list, which is built
                        // from memberList below.
                        teamBean.setMemberVOs(teamvo.optString("memberVOs", ""));// 队员数组
                        teamBean.setExpertCount(teamvo.optString("expertCount", ""));// 队员中专家级 等级的人数
                        teamBean.setPrimaryCount(teamvo.optString("primaryCount", ""));// 队员中初学级 等级的人数
                        teamBean.setAdvancedCount(teamvo.optString("advancedCount", ""));
                        teamBean.setIntermediateCount(teamvo.optString("intermediateCount", ""));
                        teamBean.setId(teamvo.optString("id", ""));// 队伍ID
                        teamBean.setName(teamvo.optString("name", ""));// 队名称
                        // count is taken from the outer entry, not from teamvo; pareTeamDetails
                        // reads the same value from its team object.
                        teamBean.setCount(map.optString("count", "0"));// 队伍总人数
                        teamBean.setMemberId(map.optString("memberId", ""));//成员ID
                        teamBean.setTypeName(teamvo.optString("typeName", ""));// 工班类型
                        JSONArray memberArray = map.optJSONArray("memberList");
                        ArrayList<TeamMenberInfoBean> menberList = new ArrayList<TeamMenberInfoBean>();
                        TeamMenberInfoBean memberBean;
                        if (memberArray != null) {
                            for (int j = 0; j < memberArray.length(); j++) {
                                // map is reused for member rows, so after this loop it no longer
                                // points at the team entry. Any team field has to be read before
                                // this loop, as all of them are now.
                                map = (JSONObject) memberArray.get(j);
                                memberBean = new TeamMenberInfoBean();
                                memberBean.setRealName(map.optString("realName", ""));
                                memberBean.setSex(map.optString("sex", ""));
                                memberBean.setMemberId(map.optString("memberId", ""));
                                memberBean.setMobile(map.optString("mobile", ""));
                                memberBean.setNickName(map.optString("nickName", "") == "null" ? "" :map.optString("nickName", "") );//昵称
                                memberBean.setMemDesc(map.optString("memDesc", ""));//备注
                                memberBean.setBirthYear(map.optString("birthYear", ""));
                                memberBean.setConfirmStatus(map.optString("confirmStatus", ""));// 是否认证
                                memberBean.setHeadImageUrl(map.optString("headImageUrl", "") == "null"? "":map.optString("headImageUrl", "") );
                                memberBean.setLocalPlaceId(map.optString("localPlaceId", ""));
                                memberBean.setStartWorkYear(map.optString("startWorkYear", ""));
                                memberBean.setNativePlaceName(map.optString("nativePlaceName", ""));
                                memberBean.setNativeCityName(map.optString("nativeCityName", ""));
                                memberBean.setLocalPlaceName(map.optString("localPlaceName", ""));
                                memberBean.setIsPlatform(map.optString("isPlatform", ""));
                                memberBean.setNativeCityId(map.optString("nativeCityId", ""));
                                memberBean.setNativePlaceId(map.optString("nativePlaceId", ""));
                                memberBean.setPassword(map.optString("password", ""));
                                memberBean.setIsVip(map.optString("isVip", ""));
                                menberList.add(memberBean);
                            }
                        }
                        // The member list is always set, to an empty list when memberList is
                        // absent, so every parsed team carries a list.
                        teamBean.setTeamMenberInfoBeans(menberList);
                        teanList.add(teamBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return teanList;
    }

    /**
     * 解析工班详情
     *
     * @param json
     */
    public static void pareTeamDetails(String json, TeamInfoBean teamBean) {
        // Writes into the caller's bean instead of returning one. On a JSONException, the fields
        // set before the failure stay written, so the bean may be partly updated.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            // Requires datas.team, because the reads below dereference it without a null check.
            // Count and percent fields default to "0" here, where pareMyTeam defaults several of
            // them to "".
            JSONObject teamJson = dataSetJo.optJSONObject("team");
            teamBean.setId(teamJson.optString("id", ""));
            teamBean.setMax(teamJson.optString("max", "0"));
            teamBean.setName(teamJson.optString("name", ""));
            teamBean.setCount(teamJson.optString("count", "0"));// 队伍总人数
            teamBean.setIsOpen(teamJson.optString("isOpen", "1"));// 是否开放
            teamBean.setTypeName(teamJson.optString("typeName", ""));
            teamBean.setCreateTime(teamJson.optString("createTime", ""));
            teamBean.setTeamTypeId(teamJson.optString("teamTypeId", ""));
            teamBean.setExpertCount(teamJson.optString("expertCount", "0"));
            teamBean.setPrimaryCount(teamJson.optString("primaryCount", "0"));
            teamBean.setAdvancedCount(teamJson.optString("advancedCount", "0"));
            teamBean.setIntermediateCount(teamJson.optString("intermediateCount", "0"));
            teamBean.setRest(teamJson.optString("rest", "0"));
            teamBean.setRestPercent(teamJson.optString("restPercent", "0"));
            teamBean.setRest(teamJson.optString("rest", "0"));
            teamBean.setPrimaryCountPercent(teamJson.optString("primaryCountPercent", "0"));
            teamBean.setIntermediateCountPercent(teamJson.optString("intermediateCountPercent", "0"));
            teamBean.setAdvancedCountPercent(teamJson.optString("advancedCountPercent", "0"));
            teamBean.setExpertCountPercent(teamJson.optString("expertCountPercent", "0"));
            teamBean.setIsJoin(teamJson.optString("isJoin", ""));

            // Here memberVOs is parsed as an array of member objects, whereas pareMyTeam keeps a
            // memberVOs value as raw text and reads its members from memberList.
            JSONArray memberArray = teamJson.optJSONArray("memberVOs");
            ArrayList<TeamMenberInfoBean> menberList = new ArrayList<TeamMenberInfoBean>();
            TeamMenberInfoBean memberBean;
            if (memberArray != null) {
                JSONObject map;
                for (int j = 0; j < memberArray.length(); j++) {
                    memberBean = new TeamMenberInfoBean();
                    map = (JSONObject) memberArray.get(j);
                    memberBean.setMemberId(map.optString("memberId", ""));
                    memberBean.setSex(map.optString("sex", ""));
                    memberBean.setRealName(map.optString("realName", ""));
                    memberBean.setMobile(map.optString("mobile", ""));
                    memberBean.setNickName(map.optString("nickName", "")  == "null" ? ""  :map.optString("nickName", "") );//昵称
                    memberBean.setMemDesc(map.optString("memDesc", ""));//备注
                    // isVip defaults to "2" when absent, while pareMyTeam and pareGetmembers
                    // default it to "".
                    memberBean.setIsVip(map.optString("isVip", "2"));//是否是vip
                    memberBean.setBirthYear(map.optString("birthYear", ""));
                    memberBean.setConfirmStatus(map.optString("confirmStatus", ""));// 是否认证
                    memberBean.setHeadImageUrl(map.optString("headImageUrl", "") == "null" ?  "" : map.optString("headImageUrl", "") );
                    memberBean.setLocalPlaceId(map.optString("localPlaceId", ""));
                    memberBean.setStartWorkYear(map.optString("startWorkYear", ""));
                    memberBean.setNativePlaceName(map.optString("nativePlaceName", ""));
                    memberBean.setNativeCityName(map.optString("nativeCityName", ""));
                    memberBean.setLocalPlaceName(map.optString("localPlaceName", ""));
                    memberBean.setIsPlatform(map.optString("isPlatform", ""));
                    memberBean.setNativeCityId(map.optString("nativeCityId", ""));
                    memberBean.setNativePlaceId(map.optString("nativePlaceId", ""));
                    memberBean.setPassword(map.optString("password", ""));
                    menberList.add(memberBean);
                }
            }
            // The new list replaces the bean's previous member list in full, so members from an
            // earlier call do not survive, and an absent memberVOs array leaves it empty.
            teamBean.setTeamMenberInfoBeans(menberList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析添加工班成员getmembers
     *
     * @param json
     */
    public static ArrayList<TeamMenberInfoBean> pareGetmembers(String json) {
        // Members are read from datas.Members with a capital M; a response that uses another key
        // yields an empty list.
        ArrayList<TeamMenberInfoBean> menberList = new ArrayList<TeamMenberInfoBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray memberArray = dataSetJo.optJSONArray("Members");
            TeamMenberInfoBean memberBean;
            JSONObject map;
            if (memberArray != null) {
                for (int j = 0; j < memberArray.length(); j++) {
                    memberBean = new TeamMenberInfoBean();
                    map = (JSONObject) memberArray.get(j);
                    memberBean.setRealName(map.optString("realName", ""));
                    memberBean.setSex(map.optString("sex", ""));
                    memberBean.setMemberId(map.optString("memberId", ""));
                    memberBean.setMobile(map.optString("mobile", ""));
                    memberBean.setNickName(map.optString("nickName", "") == "null" ? ""  :map.optString("nickName", "") );//昵称
                    memberBean.setMemDesc(map.optString("memDesc", ""));//备注
                    // birthYear is filled from this response's age field, not from a birthYear
                    // field, so the bean carries whatever age text the server sends.
                    memberBean.setBirthYear(map.optString("age", "") == "null" ? ""  :map.optString("age", "") );
                    memberBean.setConfirmStatus(map.optString("confirmStatus", ""));// 是否认证
                    memberBean.setHeadImageUrl(map.optString("headImageUrl", "") == "null" ?  "" : map.optString("headImageUrl", "") );
                    memberBean.setLocalPlaceId(map.optString("localPlaceId", "") == "null" ?  ""  :map.optString("localPlaceId", "") );
                    memberBean.setStartWorkYear(map.optString("startWorkYear", ""));
                    memberBean.setNativePlaceName(map.optString("nativePlaceName", "") == "null" ?  ""  :map.optString("nativePlaceName", "") );
                    memberBean.setNativeCityName(map.optString("nativeCityName", "") == "null" ?  ""  :map.optString("nativeCityName", "") );
                    memberBean.setLocalPlaceName(map.optString("localPlaceName", "") == "null" ?  ""  :map.optString("localPlaceName", "") );
                    memberBean.setIsPlatform(map.optString("isPlatform", "") == "null" ?  ""  :map.optString("isPlatform", "") );
                    memberBean.setNativeCityId(map.optString("nativeCityId", "") == "null" ?  ""  :map.optString("nativeCityId", "") );
                    memberBean.setNativePlaceId(map.optString("nativePlaceId", "") == "null" ?  ""  :map.optString("nativePlaceId", "") );
                    memberBean.setNiceInitial(map.optString("niceInitial", ""));
                    memberBean.setPassword(map.optString("password", ""));
                    memberBean.setIsVip(map.optString("isVip", ""));
                    // isFriend defaults to "0" when absent. Unlike pareTeamDetails, this parser
                    // also fills niceInitial from the niceInitial key.
                    memberBean.setIsFriend(map.optString("isFriend", "0"));
                    menberList.add(memberBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menberList;
    }

    /**
     * 解析工种分类getworkTypelist
     *
     * @param json
     */
    public static void pareGetworkType(String json, ArrayList<CommonFilterBean> filterList) {
        // Builds a two-level filter tree. Each workTypelist entry is a category with id and name,
        // and its memberList entries become child CommonFilterBeans with their own id and name.
        // Categories are appended to the caller's list in response order.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject map;
            JSONArray array = dataSetJo.optJSONArray("workTypelist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    map = (JSONObject) array.get(i);
                    CommonFilterBean commonFilterBean = new CommonFilterBean();
                    commonFilterBean.setId(map.optString("id", ""));
                    commonFilterBean.setName(map.optString("name", ""));
                    JSONArray memberArray = map.optJSONArray("memberList");
                    ArrayList<CommonFilterBean> menberList = new ArrayList<CommonFilterBean>();
                    CommonFilterBean memberBean;
                    if (memberArray != null) {
                        for (int j = 0; j < memberArray.length(); j++) {
                            // map is reused for the children. The category's own fields were read
                            // before this loop, so reassigning map here does not affect them.
                            map = (JSONObject) memberArray.get(j);
                            memberBean = new CommonFilterBean();
                            memberBean.setId(map.optString("id", ""));
                            memberBean.setName(map.optString("name", ""));
                            menberList.add(memberBean);
                        }
                    }
                    // Children are always set, to an empty list when memberList is absent, so each
                    // category carries a list.
                    commonFilterBean.setFilterBeans(menberList);
                    filterList.add(commonFilterBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析我的信息我的个人信息接口的返回信息
     *
     * @param json
     * @return
     */
    public static HashMap pareMyInfo(String json) {
        // The returned raw HashMap mixes types: profile fields are String values, while skillsList
        // and gradesList are ArrayList<HashMap<String,String>> values, so readers must cast by
        // key. Those two list keys are absent when the response has no skills or grades array. The
        // result is null after a JSONException, whether it happens before the map is created or
        // while it is being filled.
        HashMap mHashMap = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray skills = dataSetJo.optJSONArray("skills");
            JSONArray grades = dataSetJo.optJSONArray("grades");
            mHashMap = new HashMap<String, String>();
            JSONObject map;
            mHashMap.put("mobile", dataSetJo.optString("mobile", ""));//手机
            mHashMap.put("real_name", dataSetJo.optString("real_name", ""));//认证名
            mHashMap.put("sex", dataSetJo.optString("sex", ""));// 性别
            mHashMap.put("nick_name", dataSetJo.optString("nick_name", ""));//昵称
            mHashMap.put("confirm_status", dataSetJo.optString("confirm_status", ""));//是否认证
            mHashMap.put("mem_desc", dataSetJo.optString("mem_desc", ""));//简介
            mHashMap.put("head_img_url", dataSetJo.optString("head_img_url", ""));//头像
            mHashMap.put("send_post_count", dataSetJo.optString("send_post_count", ""));//发帖数量
            mHashMap.put("firend_count", dataSetJo.optString("firend_count", ""));//好友数量
            mHashMap.put("pub_matter_count", dataSetJo.optString("pub_matter_count", ""));//发布事项数量
            mHashMap.put("resp_matter_count", dataSetJo.optString("resp_matter_count", ""));//响应事项数量
            mHashMap.put("sign_matter_count", dataSetJo.optString("sign_matter_count", ""));//签约事项数量
            mHashMap.put("is_working", dataSetJo.optString("is_working", ""));//是否正在工作
            mHashMap.put("isVip", dataSetJo.optString("isVip", ""));//是否VIP
            mHashMap.put("applyNotifyCount", dataSetJo.optString("applyNotifyCount", ""));//申请消息的条数
            mHashMap.put("offerNotifyCount", dataSetJo.optString("offerNotifyCount", ""));//邀约消息的条数
            // Every skill row gets the same seven keys, with "" for absent fields, so all rows in
            // skillsList share one key set.
            if (skills != null) {
                ArrayList<HashMap<String, String>> SkillsList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < skills.length(); i++) {
                    HashMap<String, String> SkillsMap = new HashMap<String, String>();
                    map = (JSONObject) skills.get(i);
                    SkillsMap.put("id", map.optString("id", ""));
                    SkillsMap.put("workId", map.optString("workId", ""));//工种ID
                    SkillsMap.put("workName", map.optString("workName", ""));//工种名称
                    SkillsMap.put("skillLvId", map.optString("skillLvId", ""));//证书等级id
                    SkillsMap.put("skillLvName", map.optString("skillLvName", ""));//技能等级
                    SkillsMap.put("icon", map.optString("icon", ""));//证书图标的地址
                    SkillsMap.put("status", map.optString("status", ""));//审核状态
                    SkillsList.add(SkillsMap);
                }
                // Logs the assembled skills list through LogUtil.e with an empty tag before the
                // list is stored.
                LogUtil.e("", "=0000==" + SkillsList);
                mHashMap.put("skillsList", SkillsList);
            }
            // Grade rows carry gradeItemName, avgGrade and sumGrade. gradeItemName and sumGrade
            // are the same key names that parseGetGradeinfo uses for its gradeList rows.
            if (grades!= null) {
                ArrayList<HashMap<String, String>> gradesList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < grades.length(); i++) {
                    HashMap<String, String> gradesMap = new HashMap<String, String>();
                    map = (JSONObject) grades.get(i);
                    gradesMap.put("gradeItemName", map.optString("gradeItemName", ""));//评分指标名称
                    gradesMap.put("avgGrade", map.optString("avgGrade", ""));//平均分
                    gradesMap.put("sumGrade", map.optString("sumGrade", ""));//总分数
                    gradesList.add(gradesMap);
                }
                mHashMap.put("gradesList", gradesList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards the partly filled map, so callers see null rather than a profile with some
            // fields missing.
            mHashMap = null;
        }
        return mHashMap;
    }

    /**
     * 解析Ta的信息(getOtherMemberInfo)
     *
     * @param json
     */
    public static HashMap pareHisInfo(String json) {
        // Builds the same mixed map shape as pareMyInfo, here for another member's profile. It
        // adds location, age, work length, friendship, common-friend, team and project fields, and
        // leaves out the friend, matter and notification counters. skillsList and gradesList are
        // again present only when their arrays exist, and null is returned after a JSONException.
        HashMap mHashMap = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray skills = dataSetJo.optJSONArray("skills");
            JSONArray grades = dataSetJo.optJSONArray("grades");
            mHashMap = new HashMap<String, String>();
            JSONObject map;
            mHashMap.put("head_img_url", dataSetJo.optString("head_img_url", ""));//头像
            mHashMap.put("native_city_name", dataSetJo.optString("native_city_name", ""));//籍贯
            mHashMap.put("native_place_name", dataSetJo.optString("native_place_name", ""));//籍贯
            mHashMap.put("local_place_name", dataSetJo.optString("local_place_name", ""));//现居地
            mHashMap.put("age", dataSetJo.optString("age", ""));//年龄
            mHashMap.put("work_len", dataSetJo.optString("work_len", ""));//工龄
            mHashMap.put("is_friend", dataSetJo.optString("is_friend", ""));//是否是好友
            mHashMap.put("same_friend_count", dataSetJo.optString("same_friend_count", ""));//共同好友
            mHashMap.put("teamCount", dataSetJo.optString("teamCount", ""));
            mHashMap.put("projectCount", dataSetJo.optString("projectCount", ""));
            mHashMap.put("mobile", dataSetJo.optString("mobile", ""));//手机
            mHashMap.put("real_name", dataSetJo.optString("real_name", ""));//认证名
            mHashMap.put("sex", dataSetJo.optString("sex", ""));// 性别
            mHashMap.put("nick_name", dataSetJo.optString("nick_name", ""));//昵称
            mHashMap.put("confirm_status", dataSetJo.optString("confirm_status", ""));//是否认证
            mHashMap.put("mem_desc", dataSetJo.optString("mem_desc", ""));//简介
            mHashMap.put("is_working", dataSetJo.optString("is_working", ""));//是否工作
            mHashMap.put("isVip", dataSetJo.optString("isVip", ""));//是否VIP
            mHashMap.put("isCurrent", dataSetJo.optString("isCurrent", ""));//是否是本人
            mHashMap.put("send_post_count", dataSetJo.optString("send_post_count", ""));//发帖子数量
            if (skills != null) {
                ArrayList<HashMap<String, String>> SkillsList = new ArrayList<HashMap<String, String>>();//技能，工种
                for (int i = 0; i < skills.length(); i++) {
                    HashMap<String, String> SkillsMap = new HashMap<String, String>();
                    map = (JSONObject) skills.get(i);
                    SkillsMap.put("id", map.optString("id", ""));
                    SkillsMap.put("workId", map.optString("workId", ""));
                    SkillsMap.put("workName", map.optString("workName", ""));
                    SkillsMap.put("skillLvId", map.optString("skillLvId", ""));
                    SkillsMap.put("skillLvName", map.optString("skillLvName", ""));
                    SkillsMap.put("icon", map.optString("icon", ""));//证书图标的地址
                    SkillsMap.put("status", map.optString("status", ""));//审核状态
                    SkillsList.add(SkillsMap);
                }
                mHashMap.put("skillsList", SkillsList);
            }
            if (grades!= null) {
                ArrayList<HashMap<String, String>> gradesList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < grades.length(); i++) {
                    HashMap<String, String> gradesMap = new HashMap<String, String>();
                    map = (JSONObject) grades.get(i);
                    gradesMap.put("gradeItemName", map.optString("gradeItemName", ""));
                    gradesMap.put("avgGrade", map.optString("avgGrade", ""));
                    gradesMap.put("sumGrade", map.optString("sumGrade", ""));
                    gradesList.add(gradesMap);
                }
                mHashMap.put("gradesList", gradesList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHashMap = null;
        }
        return mHashMap;
    }

    /**
     * 解析我的收藏
     *
     * @param json
     */
    public static ArrayList<CollectionBean> pareGetFavorite(String json) {
        // Returns a new list with one CollectionBean per entry of datas.favorites. Absent fields
        // become "", and the list is empty when favorites is missing or the text does not parse.
        ArrayList<CollectionBean> collectList = new ArrayList<CollectionBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("favorites");
            if (array != null) {
                JSONObject myJson;
                for (int j = 0; j < array.length(); j++) {
                    CollectionBean collectionBean = new CollectionBean();
                    myJson = (JSONObject) array.get(j);
                    collectionBean.setId(myJson.optString("id",""));
                    collectionBean.setUrl(myJson.optString("url", ""));
                    collectionBean.setIcon(myJson.optString("icon",""));
                    collectionBean.setTitle(myJson.optString("title",""));
                    collectionBean.setFavorites(myJson.optString("ftypevo",""));
                    collectionBean.setTypeName(myJson.optString("typeName",""));// 收藏分类
                    collectionBean.setFavorites(myJson.optString("favorites",""));
                    collectionBean.setArticleId(myJson.optString("articleId",""));// 文章ID
                    collectionBean.setCreateTime(myJson.optString("createTime",""));// 文章的时间
                    collectionBean.setMemberName(myJson.optString("memberName",""));// 文章的昵称
                    collectionBean.setFavoriteDesc(myJson.optString("favoriteDesc",""));// 说明
                    collectionBean.setFavoriteTypeId(myJson.optString("favoriteTypeId",""));// 收藏类型
                    collectionBean.setIsCollection(myJson.optString("is_collection", ""));// 是否收藏
                    // isDelete defaults to "2" when isdelete is absent, and the collection flag
                    // comes from the snake_case key is_collection, while the other fields use
                    // camelCase keys.
                    collectionBean.setIsDelete(myJson.optString("isdelete",  "2"));// 文章是否被删除
                    collectionBean.setArticleFrom(myJson.optString("articleFrom",""));// 文章来源
                    collectList.add(collectionBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collectList;
    }

    /**
     * 解析我的好友（getFriends）
     *
     * @param json
     */
    public static void parseMyfriends(String json, ArrayList<ContactsBean> contactsList) {
        // Appends one ContactsBean per entry of datas.friends to the caller's list. The display
        // name is chosen per friend below, while realName, id, initial, note and avatar are copied
        // as they are.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("friends");
            if (array != null) {
                JSONObject myJson;
                for (int i = 0; i < array.length(); i++) {
                    myJson = (JSONObject) array.get(i);
                    ContactsBean contactsBean = new ContactsBean();
                    contactsBean.setConfirmStatus(myJson.optString("confirmStatus", ""));
                    // Display name rule: the real name is shown only when confirmStatus is exactly
                    // "1" and Utils.isNull reports realName as not null; otherwise friendNickName
                    // is used. Example: confirmStatus "1" with realName "" falls back to the
                    // nickname, and confirmStatus "0" always uses the nickname. confirmStatus
                    // defaults to "", so equals always has a string to work on.
                    if (contactsBean.getConfirmStatus().equals( "1")) {
                        if (!Utils.isNull(myJson.optString("realName"))) {
                            contactsBean.setContactsName(myJson.optString( "realName", ""));//认证了，读认证名
                        } else {
                            contactsBean.setContactsName(myJson.optString( "friendNickName", ""));//认证了但无认证名，读昵称
                        }
                    } else {
                        contactsBean.setContactsName(myJson.optString( "friendNickName", ""));//没认证，读昵称
                    }
                    // realName is stored separately whatever name was displayed, as "" when
                    // absent, since optString without a fallback returns "".
                    contactsBean.setRealName(myJson.optString("realName"));
                    contactsBean.setContactsId(myJson.optString("friendId", ""));
                    contactsBean.setSortLetter(myJson.optString("nickInitial",""));//首字拼音
                    contactsBean.setContactsNote(myJson.optString("friendMemDesc",""));//备注
                    contactsBean.setContactsHeadUrl(myJson.optString("friendHeadImgUrl",""));//头像
                    contactsList.add(contactsBean);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析我的项目（getProjects）
     *
     * @param json
     */
    public static void parseMyProjects(String json, ArrayList<ProjectBean> projectList) {
        // Appends one ProjectBean per entry of datas.projects to the caller's list. Each photoUrls
        // string is wrapped in its own map under the key "url".
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("projects");
            if (array != null) {
                ProjectBean pBean;
                JSONObject map;
                for (int i = 0; i < array.length(); i++) {
                    map = (JSONObject) array.get(i);
                    pBean = new ProjectBean();
                    pBean.setId(map.optString("id",""));
                    pBean.setAreaName(map.optString("areaName",""));
                    pBean.setCityName(map.optString( "cityName",""));
                    pBean.setCreateTime(map.optString("createTime",""));
                    pBean.setIsCert(map.optString("isCert",""));
                    pBean.setIsPlatformPro(map.optString("isPlatformPro",""));
                    pBean.setProjectAddress(map.optString("projectAddress",""));
                    pBean.setProjectName(map.optString("projectName",""));
                    pBean.setSortName(map.optString("sortName", ""));
                    JSONArray jsonArray = map.optJSONArray("photoUrls");
                    ArrayList<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> imgMap;
                    // setImgList is called only when photoUrls exists, so a project without it
                    // keeps whatever list the bean starts with, while an empty array sets an empty
                    // list.
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            imgMap = new HashMap<String, String>();
                            // getString can throw JSONException, which ends the whole parse.
                            // Projects already appended stay in the caller's list, and the current
                            // one is dropped.
                            imgMap.put("url", jsonArray.getString(j));
                            imgList.add(imgMap);
                        }
                        pBean.setImgList(imgList);
                    }
                    projectList.add(pBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析帖子收藏 （getFavoritePost） 收藏分类
     */
    public static ArrayList<PostBean> pareGetFavoritePost(String json) {
        // Returns a new list of PostBeans for datas.favoriteList. Each favorite is read in one of
        // three ways, chosen by its isdelete value. Where a postVO is read, the post's photo URLs
        // are collected from postVO.photos.
        ArrayList<PostBean> postList = new ArrayList<PostBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("favoriteList");
            if (array != null) {
                JSONObject myJson;
                for (int j = 0; j < array.length(); j++) {
                    PostBean postBean = new PostBean();
                    myJson = (JSONObject) array.get(j);

                    // An absent isdelete defaults to "0", so the empty-string branch below is
                    // reached only when the key is present with an empty value. A JSON null
                    // isdelete comes through as the text "null" and takes the second branch.
                    String isdelete = myJson.optString("isdelete", "0");
                    postBean.setIsDelete(isdelete);
                    ArrayList<String> urlList = new ArrayList<String>();
                    JSONObject postJson;
                    postBean.setId(myJson.optString("id",""));
                    // Three cases. isdelete "0" reads the live post from postVO and takes
                    // createTime from the favorite row. Any other non-empty value still reads
                    // postVO, but takes the time from its creatTime key and uses the favorite
                    // row's id as collectionId. An empty value reads everything flat from the
                    // favorite row, with favoriteDesc as the content and no photos.
                    if (!TextUtils.isEmpty(isdelete)) {
                        if (isdelete.equals( "0")) {
                            postBean.setCreatTime(myJson.optString("createTime",""));
                            // Both postVO branches need the postVO object, since the reads below
                            // dereference it without a check. In this branch collectionId is
                            // postVO.id, the post's own id.
                            postJson = myJson.optJSONObject("postVO");
                            postBean.setThemeName(postJson.optString("themeName", ""));
                            postBean.setTitle(postJson.optString("title",""));
                            postBean.setThemeId(postJson.optString("themeId", ""));// 主题id
                            postBean.setReplySum(postJson.optString("replySum", "")  == "null" ? "0" :postJson.optString("replySum", "0")  );
                            postBean.setMemberId(postJson.optString("memberId",""));
                            postBean.setPraiseSum(postJson.optString("praiseSum", "") == "null" ? "0"  :postJson.optString("praiseSum", "0") );
                            postBean.setContent(postJson.optString("content", "") == "null" ? ""  :postJson.optString("content", "") );
                            postBean.setCollectionId(postJson.optString("id",""));// 帖子ID
                            postBean.setMemberName(postJson.optString("memberName", "")  == "null" ? "" :postJson.optString("memberName", "") );
                            postBean.setHeadImgUrl(postJson.optString("headImgUrl", "") == "null" ? ""  :postJson.optString("headImgUrl", "")  );
                            postBean.setCollectCount(postJson.optString("collectCount", "0")  == "null" ? "0" :postJson.optString("collectCount", "0") );
                            JSONArray imgArray = postJson.optJSONArray("photos");
                            JSONObject imgRow;
                            if (imgArray != null) {
                                for (int k = 0; k < imgArray.length(); k++) {
                                    imgRow = (JSONObject) imgArray.get(k);
                                    urlList.add(imgRow.optString("fileUrl", ""));
                                }
                            }
                        } else {
                            postJson = myJson.optJSONObject("postVO");
                            // Here collectionId is the favorite row's id, not postVO.id as in the
                            // "0" branch.
                            postBean.setCollectionId(myJson.optString("id",""));// 帖子ID
                            postBean.setThemeName(postJson.optString("themeName", ""));
                            postBean.setTitle(postJson.optString("title",""));
                            postBean.setThemeId(postJson.optString("themeId", ""));// 主题id
                            postBean.setReplySum(postJson.optString("replySum", "0"));
                            postBean.setMemberId(postJson.optString("memberId",""));
                            postBean.setPraiseSum(postJson.optString("praiseSum", "0"));
                            postBean.setCreatTime(postJson.optString("creatTime",""));
                            postBean.setMemberName(postJson.optString("memberName", "")  == "null" ? "" :postJson.optString("memberName", ""));
                            postBean.setHeadImgUrl(postJson.optString("headImgUrl", "")  == "null" ? "" :postJson.optString("headImgUrl", "") );
                            postBean.setContent(postJson.optString("content", "")  == "null" ? "" :postJson.optString("content", "") );
                            postBean.setCollectCount(postJson.optString("collectCount", "0")  == "null" ? "0" :postJson.optString("collectCount", "0"));
                            JSONArray imgArray = postJson.optJSONArray("photos");
                            JSONObject imgRow;
                            if (imgArray != null) {
                                for (int k = 0; k < imgArray.length(); k++) {
                                    imgRow = (JSONObject) imgArray.get(k);
                                    urlList.add(imgRow.optString("fileUrl", ""));
                                }
                            }
                        }
                    } else {
                        postBean.setId(myJson.optString("id",""));
                        postBean.setThemeName(myJson.optString("themeName", ""));
                        postBean.setTitle(myJson.optString("title",""));
                        postBean.setThemeId(myJson.optString("themeId", ""));// 主题id
                        postBean.setReplySum(myJson.optString("replySum", "0"));
                        postBean.setMemberId(myJson.optString("memberId",""));
                        postBean.setPraiseSum(myJson.optString("praiseSum", "0"));
                        postBean.setCreatTime(myJson.optString("createTime",""));
                        postBean.setCollectionId(myJson.optString("id",""));// 帖子ID
                        postBean.setMemberName(myJson.optString("memberName", "")  == "null" ? "" :myJson.optString("memberName", "") );
                        postBean.setHeadImgUrl(myJson.optString("headImgUrl", "")  == "null" ? "" :myJson.optString("headImgUrl", ""));
                        // In this flat case the content comes from favoriteDesc, and replySum and
                        // praiseSum default to "0".
                        postBean.setContent(myJson.optString("favoriteDesc", "") == "null" ? "" :myJson.optString("favoriteDesc", "")  );
                        postBean.setCollectCount(myJson.optString("collectCount", "0") == "null" ? "0" :myJson.optString("collectCount", "0")  );
                    }
                    // The URL list is always set: it is empty in the flat case or when photos is
                    // absent.
                    postBean.setImgList(urlList);
                    postList.add(postBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postList;
    }

    /**
     * 解析项目详情
     *
     */
    public static HashMap parseProjectDetail(String json) {
        // Returns a raw HashMap with a ProjectBean under "project" whenever parsing succeeds.
        // "commentList" (CommentBean items) and "recruitList" (RecruitBean items) are added only
        // when their arrays are present. A JSONException makes the result null.
        HashMap mHashMap = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray projectGradeLogs = dataSetJo.optJSONArray("projectGradeLogs");
            JSONArray bids = dataSetJo.optJSONArray("bids");
            JSONObject row = dataSetJo.optJSONObject("project");
            mHashMap = new HashMap<String, String>();
            ProjectBean pBean = new ProjectBean();
            // Project fields are read only when datas has a project key. Without it, the bean
            // still gets isMe and projectGradeCount below and is stored under "project" with the
            // other fields unset. A project key whose value is not an object leaves row null, and
            // the first read then throws NullPointerException.
            if (dataSetJo.has("project")) {
                pBean.setId(row.optString("id",""));
                pBean.setAreaName(row.optString("areaName",""));
                pBean.setCityName(row.optString( "cityName",""));
                pBean.setCreateTime(row.optString("createTime",""));
                pBean.setIsCert(row.optString("isCert",""));
                pBean.setIsPlatformPro(row.optString("isPlatformPro",""));
                pBean.setProjectAddress(row.optString("projectAddress",""));
                pBean.setProjectName(row.optString("projectName", ""));
                pBean.setDutyId(row.optString("dutyId", ""));// 责任模式id
                pBean.setDutyName(row.optString("dutyName", ""));// 责任模式
                pBean.setScaleId(row.optString("scaleId",""));
                pBean.setSortName(row.optString("sortName", ""));
                pBean.setSortId(row.optString("sortId", ""));// 项目分类id
                pBean.setProjectDesc(row.optString("projectDesc",""));//简介
                pBean.setAvgScore(row.optString("avgScore",""));//平均分
                pBean.setSumGrade(row.optString("sumGrade",""));//总分
                pBean.setScaleName(row.optString("scaleName",""));
                pBean.setUnit(row.optString("unit",""));
                pBean.setIsHistory(row.optString("isHistory",""));
                pBean.setIsDelete(row.optString("isDelete", "2"));
                JSONArray jsonArray = row.optJSONArray("photoUrls");
                ArrayList<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> imgMap;
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        imgMap = new HashMap<String, String>();
                        // Photo maps here use the key "fileUrl", while parseMyProjects and
                        // parseProjectBase use "url", so a view reading these lists must use the
                        // key of the parser that filled them.
                        imgMap.put("fileUrl", jsonArray.getString(j));
                        imgList.add(imgMap);
                    }
                    pBean.setImgList(imgList);
                }
            }
            // isMe and projectGradeCount sit at the datas level, beside project, so they are set
            // even when the project block is absent.
            pBean.setIsMe(dataSetJo.optString("isMe", ""));
            pBean.setProjectGradeCount(dataSetJo.optString("projectGradeCount", ""));
            mHashMap.put("project", pBean);
            JSONObject map;
            if (projectGradeLogs != null) {
                ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
                for (int i = 0; i < projectGradeLogs.length(); i++) {
                    // optJSONObject returns null for a non-object entry, and the reads on map
                    // would then throw NullPointerException, which the JSONException handler does
                    // not catch.
                    map = projectGradeLogs.optJSONObject(i);
                    CommentBean cBean = new CommentBean();
                    cBean.setConfirmStatus(map.optString("confirmStatus",""));
                    cBean.setCreateTime(map.optString("createTime",""));//时间
                    cBean.setHeadImgUrl(map.optString("headImgUrl",""));//头像
                    cBean.setIsCert(map.optString("isCert",""));
                    cBean.setRealName(map.optString("realName",""));//认证名
                    cBean.setDetail(map.optString("detail", ""));//评论内容
                    cBean.setIsVip(map.optString("isVip",""));
                    cBean.setMemberId(map.optString("memberId",""));
                    commentList.add(cBean);
                }
                mHashMap.put("commentList", commentList);
            }
            if (bids != null) {
                ArrayList<RecruitBean> recruitList = new ArrayList<RecruitBean>();
                for (int i = 0; i < bids.length(); i++) {
                    map = bids.optJSONObject(i);
                    // Each bid can list worker invites and team invites. Only workTypeName is kept
                    // from either kind, wrapped in WorkerTypeBeans.
                    JSONArray inviteWorkerVOs = map.optJSONArray("inviteWorkerVOs");// 个人
                    JSONArray inviteTeamVOs = map.optJSONArray("inviteTeamVOs");// 工班
                    RecruitBean recruitBean = new RecruitBean();
                    recruitBean.setBidType(map.optString("bidType", ""));
                    recruitBean.setBidTypeName(map.optString("bidTypeName", ""));
                    recruitBean.setId(map.optString("id",""));
                    recruitBean.setProgress(map.optString("progress",""));
                    recruitBean.setStatus(map.optString("status",""));
                    recruitBean.setStatusName(map.optString("statusName", ""));
                    recruitBean.setSurplusNum(map.optString("surplusNum",""));
                    recruitBean.setCreateTime(map.optString("createTime",""));
                    JSONObject object;
                    if (inviteWorkerVOs != null) {
                        ArrayList<WorkerTypeBean> workerTypeList = new ArrayList<WorkerTypeBean>();
                        for (int j = 0; j < inviteWorkerVOs.length(); j++) {
                            object = inviteWorkerVOs.optJSONObject(j);
                            WorkerTypeBean workerTypeBean = new WorkerTypeBean();
                            workerTypeBean.setWorkTypeName(object.optString("workTypeName", ""));
                            workerTypeList.add(workerTypeBean);
                        }
                        recruitBean.setWorkerTypeList(workerTypeList);
                    }
                    if (inviteTeamVOs != null) {
                        ArrayList<WorkerTypeBean> workerTypeList = new ArrayList<WorkerTypeBean>();
                        for (int j = 0; j < inviteTeamVOs.length(); j++) {
                            object = inviteTeamVOs.optJSONObject(j);
                            WorkerTypeBean workerTypeBean = new WorkerTypeBean();
                            workerTypeBean.setWorkTypeName(
                                    object.optString("workTypeName", ""));
                            workerTypeList.add(workerTypeBean);
                        }
                        // When a bid has both inviteWorkerVOs and inviteTeamVOs, this second call
                        // replaces the worker list, so the team work types win. With only one
                        // array present, that array's list is kept.
                        recruitBean.setWorkerTypeList(workerTypeList);
                    }
                    recruitList.add(recruitBean);
                }
                mHashMap.put("recruitList", recruitList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHashMap = null;
        }
        return mHashMap;
    }

    /**
     * 解析我的招募（queryBids）
     *
     * @param json
     */
    public static ArrayList<WokerInfoBean> parseQuerybids(String json) {
        // Returns a new list of recruit entries from datas.bids. bidType defaults to "1" when
        // absent and decides which invite array supplies the work-type names.
        ArrayList<WokerInfoBean> wokerList = new ArrayList<WokerInfoBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("bids");
            JSONObject myJson;
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    WokerInfoBean wokerBean = new WokerInfoBean();
                    myJson = (JSONObject) array.get(j);
                    wokerBean.setId(myJson.optString("id",""));
                    wokerBean.setBidType(myJson.optString("bidType", "1"));
                    wokerBean.setBidTypeName(myJson.optString("bidTypeName",""));
                    wokerBean.setProjectName(myJson.optString("projectName",""));
                    // The category name comes from projectSortName here, whereas
                    // parseRecommendProject reads it from sortName.
                    wokerBean.setSortName(myJson.optString("projectSortName",""));
                    wokerBean.setProvinceName(myJson.optString("provinceName",""));
                    wokerBean.setCityName(myJson.optString("cityName",""));
                    wokerBean.setAreaName(myJson.optString("areaName",""));
                    wokerBean.setProjectAddress(myJson.optString("projectAddress",""));
                    wokerBean.setCreateTime(myJson.optString("createTime",""));
                    wokerBean.setIsPlatformPro(myJson.optString("isPlatformPro", "1"));
                    wokerBean.setIsCert(myJson.optString("isCert", "1") == "null" ? "1" :myJson.optString("isCert", "1"));

                    JSONArray photoUrls = myJson.optJSONArray("photoUrls");
                    ArrayList<String> urlList = new ArrayList<String>();
                    if (photoUrls != null) {
                        for (int k = 0; k < photoUrls.length(); k++) {
                            // JSON null entries are skipped. The remaining entries are cast to
                            // String, so a number or object in photoUrls throws
                            // ClassCastException, which is not caught.
                            if ((photoUrls.isNull(k))) {
                                continue;
                            }
                            urlList.add((String) photoUrls.get(k));
                        }
                    }
                    wokerBean.setPhotoUrls(urlList);
                    //bidType个人团队状态
                    String bidType = wokerBean.getBidType();
                    ArrayList<String> wokerTypeList = new ArrayList<String>();
                    JSONObject jsonS;
                    // bidType "1" reads inviteWorkerVOs; any other value, including "", reads
                    // inviteTeamVOs. Only workTypeName is kept from each entry, giving a flat list
                    // of names such as ["a","b"].
                    if (bidType.equals( "1")) {
                        JSONArray wokerArray = myJson.optJSONArray("inviteWorkerVOs");
                        if (wokerArray != null) {
                            for (int k = 0; k < wokerArray.length(); k++) {
                                jsonS = (JSONObject) wokerArray.get(k);
                                wokerTypeList.add(jsonS.optString("workTypeName", ""));
                            }
                        }
                    } else {
                        JSONArray teamArray = myJson.optJSONArray("inviteTeamVOs");
                        if (teamArray != null) {
                            JSONObject jsons;
                            for (int k = 0; k < teamArray.length(); k++) {
                                jsons = (JSONObject) teamArray.get(k);
                                wokerTypeList.add(jsons.optString("workTypeName", ""));
                            }
                        }
                    }
                    wokerBean.setWorkTypeList(wokerTypeList);
                    wokerList.add(wokerBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wokerList;
    }

    /**
     * 解析发布需求detailBids
     *
     * @param json
     */
    public static void parseBids(String json, ArrayList<RecruitBean> recruitList) {
        // Appends RecruitBeans from datas.bids to the caller's list. The layout matches the
        // recruitList of parseProjectDetail, plus levelName and workYearName copied from the
        // worker entries.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray bids = dataSetJo.optJSONArray("bids");
            if (bids != null) {
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject map = bids.optJSONObject(i);
                    JSONArray inviteWorkerVOs = map.optJSONArray("inviteWorkerVOs");// 个人
                    JSONArray inviteTeamVOs = map.optJSONArray("inviteTeamVOs");// 工班
                    RecruitBean recruitBean = new RecruitBean();
                    recruitBean.setCreateTime(map.optString("createTime", ""));
                    recruitBean.setBidType(map.optString("bidType",""));
                    recruitBean.setBidTypeName(map.optString("bidTypeName", ""));
                    recruitBean.setId(map.optString("id",""));
                    recruitBean.setProgress(map.optString("progress",""));
                    recruitBean.setStatus(map.optString("status",""));
                    recruitBean.setStatusName(map.optString("statusName", ""));
                    recruitBean.setSurplusNum(map.optString("surplusNum",""));

                    JSONObject object;
                    if (inviteWorkerVOs != null) {
                        ArrayList<WorkerTypeBean> workerTypeList = new ArrayList<WorkerTypeBean>();
                        for (int j = 0; j < inviteWorkerVOs.length(); j++) {
                            object = inviteWorkerVOs.optJSONObject(j);
                            WorkerTypeBean workerTypeBean = new WorkerTypeBean();
                            workerTypeBean.setWorkTypeName(
                                    object.optString("workTypeName", ""));
                            workerTypeList.add(workerTypeBean);
                            // levelName and workYearName are written for each worker entry in
                            // turn, so the bean ends with the values of the last entry: with
                            // entries A then B, B's level name is kept.
                            recruitBean.setLevelName(object.optString("levelName", ""));
                            recruitBean.setWorkYearName(object.optString("workYearName", ""));
                        }
                        recruitBean.setWorkerTypeList(workerTypeList);
                    }
                    if (inviteTeamVOs != null) {
                        ArrayList<WorkerTypeBean> workerTypeList = new ArrayList<WorkerTypeBean>();
                        for (int j = 0; j < inviteTeamVOs.length(); j++) {
                            object = inviteTeamVOs.optJSONObject(j);
                            WorkerTypeBean workerTypeBean = new WorkerTypeBean();
                            workerTypeBean.setWorkTypeName(
                                    object.optString("workTypeName", ""));
                            workerTypeList.add(workerTypeBean);
                        }
                        // As in parseProjectDetail, a present inviteTeamVOs list replaces the
                        // worker list set above.
                        recruitBean.setWorkerTypeList(workerTypeList);
                    }
                    recruitList.add(recruitBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到第二层HashMap
     *
     * @param json
     */
    public static HashMap<String, String> parseObjectDatas(String json, String jsonObjectKey, String[] key) {
        // Copies the listed keys from datas[jsonObjectKey]. A key missing from that object becomes
        // "", because optString without a fallback returns "". The nested object must exist, since
        // map is dereferenced without a check, and on a JSONException the returned map is empty.
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject map = dataSetJo.optJSONObject(jsonObjectKey);
            for (int i = 0; i < key.length; i++) {
                if (map.optString(key[i]) != null) {
                    mHashMap.put(key[i], map.optString(key[i]));
                } else {
                    mHashMap.put(key[i], "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mHashMap;
    }

    /**
     * 解析项目评分（projectGrade）
     *
     * @param json
     */
    public static HashMap<String, String> parseProjectGrade(String json, String[] key) {
        // Same walk as parseObjectDatas, with the nested key fixed to projectGrade.
        // datas.projectGrade must exist, and each requested key maps to its text, or to "" when
        // absent.
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject map = dataSetJo.optJSONObject("projectGrade");
            for (int i = 0; i < key.length; i++) {
                if (map.optString(key[i]) != null) {
                    mHashMap.put(key[i], map.optString(key[i]));
                } else {
                    mHashMap.put(key[i], "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mHashMap;
    }

    /**
     * 将HashMap集合变为JsonArray字符串
     */
    public static String listToJsonArray(ArrayList<HashMap<String, String>> hashMaps, String[] key) {
        // Inverse of parseList, for sending data: each map becomes a JSON object holding only the
        // keys in key. A key whose map value is null or absent is left out, because JSONObject.put
        // with a null value removes the name. Example: key {"id","score"} with {id=3} gives
        // [{"id":"3"}]. A null list gives "[]", and a null map element throws
        // NullPointerException.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject myJson;
            HashMap<String, String> hashMap;
            if (hashMaps != null) {
                for (int i = 0; i < hashMaps.size(); i++) {
                    hashMap = hashMaps.get(i);
                    myJson = new JSONObject();
                    for (int j = 0; j < key.length; j++) {
                        myJson.put(key[j], hashMap.get(key[j]));
                    }
                    jsonArray.put(myJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array text is returned even after a JSONException, so the caller gets the objects
        // that were added before the failure.
        return jsonArray.toString();
    }

    /**
     * 解析我的招募（queryBids）
     *
     * @param json
     */
    public static void parseMyBids(String json, ArrayList<WokerInfoBean> wokerList) {
        // Appends WokerInfoBeans for the user's own bids from datas.bids. Each bean holds photo
        // URLs, project status, the openSub and openAutoSend values, and the work-type names from
        // the invite arrays.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray bids = dataSetJo.optJSONArray("bids");
            JSONObject object;
            if (bids != null) {
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject map = bids.optJSONObject(i);
                    JSONArray inviteWorkerVOs = map.optJSONArray("inviteWorkerVOs");// 个人
                    JSONArray inviteTeamVOs = map.optJSONArray("inviteTeamVOs");// 工班
                    JSONArray photoUrls = map.optJSONArray("photoUrls");
                    WokerInfoBean wokerInfoBean = new WokerInfoBean();
                    wokerInfoBean.setCreateTime(map.optString("createTime", ""));
                    wokerInfoBean.setBidTypeName(map.optString("bidTypeName",""));
                    wokerInfoBean.setBidType(map.optString("bidType", ""));
                    wokerInfoBean.setId(map.optString("id",""));
                    wokerInfoBean.setIsCert(map.optString("progress",""));
                    wokerInfoBean.setProjectName(map.optString("projectName",""));
                    wokerInfoBean.setSortName(map.optString("projectSortName",""));
                    wokerInfoBean.setProvinceName(map.optString("provinceName",""));
                    wokerInfoBean.setCityName(map.optString("cityName",""));
                    wokerInfoBean.setAreaName(map.optString("areaName",""));
                    wokerInfoBean.setProjectAddress(map.optString("projectAddress",""));
                    wokerInfoBean.setIsPlatformPro(map.optString("isPlatformPro", ""));
                    wokerInfoBean.setOpenSub(map.optString("openSub", ""));
                    wokerInfoBean.setOpenAutoSend(map.optString("openAutoSend",""));
                    wokerInfoBean.setCreateTime(map.optString("createTime",""));// 创建时间
                    wokerInfoBean.setIsCert(map.optString("isCert", ""));
                    wokerInfoBean.setStatus(map.optString("status", ""));// 项目状态
                    ArrayList<String> imgList = new ArrayList<String>();
                    if (photoUrls != null) {
                        for (int j = 0; j < photoUrls.length(); j++) {
                            // getString does not skip JSON null entries as parseQuerybids does. A
                            // thrown JSONException ends the parse, and bids appended earlier stay
                            // in the caller's list.
                            imgList.add(photoUrls.getString(j));
                        }
                    }
                    wokerInfoBean.setPhotoUrls(imgList);

                    if (inviteWorkerVOs != null) {
                        ArrayList<String> workerTypeList = new ArrayList<String>();
                        for (int j = 0; j < inviteWorkerVOs.length(); j++) {
                            object = inviteWorkerVOs.optJSONObject(j);
                            workerTypeList.add(object.optString("workTypeName", ""));
                        }
                        // The work-type list is set only when an invite array exists. With both
                        // arrays present, the team list set next replaces this one; with neither,
                        // the bean keeps its initial list.
                        wokerInfoBean.setWorkTypeList(workerTypeList);
                    }
                    if (inviteTeamVOs != null) {
                        ArrayList<String> workerTypeList = new ArrayList<String>();
                        for (int j = 0; j < inviteTeamVOs.length(); j++) {
                            object = inviteTeamVOs.optJSONObject(j);
                            workerTypeList.add(object.optString("workTypeName", ""));
                        }
                        wokerInfoBean.setWorkTypeList(workerTypeList);
                    }
                    wokerList.add(wokerInfoBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析申报列表 我的申请
     */
    public static void parseMyBidsApply(String json, ArrayList<WokerInfoBean> wokerList) {
        // Same bean layout as parseMyBids, read from datas.bid_list instead of bids. It adds
        // projectId and does not set status.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray bids = dataSetJo.optJSONArray("bid_list");
            JSONObject object;
            if (bids != null) {
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject map = bids.optJSONObject(i);
                    JSONArray inviteWorkerVOs = map.optJSONArray("inviteWorkerVOs");// 个人
                    JSONArray inviteTeamVOs = map.optJSONArray("inviteTeamVOs");// 工班
                    JSONArray photoUrls = map.optJSONArray("photoUrls");
                    WokerInfoBean wokerBean = new WokerInfoBean();
                    wokerBean.setCreateTime(map.optString("createTime", ""));
                    wokerBean.setBidTypeName(map.optString("bidTypeName",""));
                    wokerBean.setBidType(map.optString("bidType", ""));
                    wokerBean.setId(map.optString("id",""));
                    wokerBean.setIsCert(map.optString("progress",""));
                    wokerBean.setProjectName(map.optString("projectName",""));
                    wokerBean.setSortName(map.optString("projectSortName",""));
                    wokerBean.setProvinceName(map.optString("provinceName",""));
                    wokerBean.setCityName(map.optString("cityName",""));
                    wokerBean.setAreaName(map.optString("areaName",""));
                    wokerBean.setProjectAddress(map.optString("projectAddress",""));
                    wokerBean.setIsPlatformPro(map.optString("isPlatformPro", ""));
                    wokerBean.setOpenSub(map.optString("openSub", ""));
                    wokerBean.setOpenAutoSend(map.optString("openAutoSend", ""));
                    wokerBean.setCreateTime(map.optString("createTime",""));// 创建时间
                    wokerBean.setIsCert(map.optString("isCert", ""));
                    wokerBean.setProjectId(map.optString("projectId", ""));
                    ArrayList<String> imgList = new ArrayList<String>();
                    if (photoUrls != null) {
                        for (int j = 0; j < photoUrls.length(); j++) {
                            imgList.add(photoUrls.getString(j));
                        }
                    }
                    wokerBean.setPhotoUrls(imgList);

                    if (inviteWorkerVOs != null) {
                        ArrayList<String> workerTypeList = new ArrayList<String>();
                        for (int j = 0; j < inviteWorkerVOs.length(); j++) {
                            object = inviteWorkerVOs.optJSONObject(j);
                            workerTypeList.add(object.optString("workTypeName", ""));
                        }
                        wokerBean.setWorkTypeList(workerTypeList);
                    }
                    if (inviteTeamVOs != null) {
                        ArrayList<String> workerTypeList = new ArrayList<String>();
                        for (int j = 0; j < inviteTeamVOs.length(); j++) {
                            object = inviteTeamVOs.optJSONObject(j);
                            workerTypeList.add(object.optString("workTypeName", ""));
                        }
                        wokerBean.setWorkTypeList(workerTypeList);
                    }
                    wokerList.add(wokerBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析需求详情，（detailBids）
     */
    public static WokerInfoBean parseBidsDetail(String json, String bidDetailHelp) {
        // Returns a bean that is non-null whenever the JSON parses: it is empty when datas has no
        // bid object, and the method returns null after a JSONException.
        WokerInfoBean wokerInfoBean = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject bids = dataSetJo.optJSONObject("bid");
            wokerInfoBean = new WokerInfoBean();
            if (bids != null) {
                // The local named inviteWorkerVOs holds the bid's inviteTeamVOs array. The recruit
                // rows below come from it, and the bean's recruit list is set only when that array
                // exists.
                JSONArray inviteWorkerVOs = bids.optJSONArray("inviteTeamVOs");
                // Logs the number of entries, 0 when the array is absent, with an empty tag.
                LogUtil.e( "", "===inviteWorkerVOs=" + (inviteWorkerVOs == null ? 0 : inviteWorkerVOs.length()));
                wokerInfoBean.setCreateTime(bids.optString("createTime", ""));
                wokerInfoBean.setBidTypeName(bids.optString("bidTypeName",""));
                wokerInfoBean.setBidType(bids.optString("bidType", ""));
                wokerInfoBean.setId(bids.optString("id",""));
                wokerInfoBean.setIsCert(bids.optString("progress",""));
                wokerInfoBean.setProjectName(bids.optString("projectName",""));
                wokerInfoBean.setSortName(bids.optString("projectSortName",""));
                wokerInfoBean.setProvinceName(bids.optString("provinceName",""));
                wokerInfoBean.setCityName(bids.optString("cityName",""));
                wokerInfoBean.setAreaName(bids.optString("areaName",""));
                wokerInfoBean.setProjectAddress(bids.optString("projectAddress",""));
                wokerInfoBean.setIsPlatformPro(bids.optString("isPlatformPro", ""));
                wokerInfoBean.setOpenSub(bids.optString("openSub", ""));
                wokerInfoBean.setOpenAutoSend(bids.optString("openAutoSend",""));
                wokerInfoBean.setCreateTime(bids.optString("createTime",""));// 创建时间
                wokerInfoBean.setIsCert(bids.optString("isCert", ""));
                wokerInfoBean.setProjectId(bids.optString("projectId", ""));
                wokerInfoBean.setStatus(bids.optString("status", ""));
                wokerInfoBean.setProgress(bids.optString("progress", ""));
                wokerInfoBean.setBiddetailHelp(bids.optString("bid_detail_help", ""));
                ArrayList<RecruitBean> recruitList;
                JSONObject object;
                if (inviteWorkerVOs != null) {
                    recruitList = new ArrayList<RecruitBean>();
                    for (int j = 0; j < inviteWorkerVOs.length(); j++) {
                        object = inviteWorkerVOs.optJSONObject(j);
                        RecruitBean recruitBean = new RecruitBean();
                        recruitBean.setWorkYearName(object.optString("workYearName",""));
                        recruitBean.setWorkType(object.optString("workTypeName",""));
                        recruitBean.setProgress(object.optString("progress",""));
                        recruitBean.setJoinTime(object.optString("joinTime",""));
                        recruitBean.setSurplusPeopleNum(object.optString("surplusPeopleNum",""));
                        recruitBean.setLevelName(object.optString("levelName",""));
                        recruitBean.setIsOpen(object.optString("isOpen", ""));
                        recruitBean.setIsSuspend(object.optString("isSuspend", ""));
                        recruitBean.setExpires(object.optString("expires", ""));
                        recruitBean.setTeamNum(object.optString("teamNum", ""));
                        recruitBean.setWorkTypeId(object.optString("workTypeId", ""));
                        recruitBean.setSurplusTeamNum(object.optString("surplusTeamNum", ""));
                        recruitBean.setId(object.optString("id", ""));
                        recruitBean.setIsAutoEnable(object.optString("isAutoEnable", ""));
                        recruitBean.setIsSubEnable(object.optString("isSubEnable", ""));
                        recruitBean.setHasApplyMsg(object.optString("hasApplyMsg", ""));
                        recruitBean.setHasSubMsg(object.optString("hasSubMsg", ""));
                        recruitList.add(recruitBean);
                    }
                    wokerInfoBean.setRecruitList(recruitList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wokerInfoBean = null;
        }
        return wokerInfoBean;
    }

    /**
     * 解析需求详情，（detailBids）
     */
    public static WokerInfoBean parseBidsDetail(String json) {
        // Like the two-argument version, returns an empty bean when bid is absent and null after a
        // JSONException. Here bidType chooses which array is read, and the recruit list is always
        // set once bid exists.
        WokerInfoBean wokerInfoBean = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject bids = dataSetJo.optJSONObject("bid");
            wokerInfoBean = new WokerInfoBean();
            if (bids != null) {
                JSONArray inviteTeamVOs;
                JSONArray inviteWorkerVOs = bids.optJSONArray("inviteWorkerVOs");
                inviteTeamVOs = bids.optJSONArray("inviteTeamVOs");
                wokerInfoBean.setCreateTime(bids.optString("createTime", ""));
                wokerInfoBean.setBidTypeName(bids.optString("bidTypeName",""));
                // bidType defaults to "1", so a bid without it is treated as a worker bid and
                // reads inviteWorkerVOs.
                wokerInfoBean.setBidType(bids.optString("bidType", "1"));
                wokerInfoBean.setId(bids.optString("id",""));
                wokerInfoBean.setIsCert(bids.optString("progress",""));
                wokerInfoBean.setProjectName(bids.optString("projectName",""));
                wokerInfoBean.setSortName(bids.optString("projectSortName",""));
                wokerInfoBean.setProvinceName(bids.optString("provinceName",""));
                wokerInfoBean.setCityName(bids.optString("cityName",""));
                wokerInfoBean.setAreaName(bids.optString("areaName",""));
                wokerInfoBean.setProjectAddress(bids.optString("projectAddress",""));
                wokerInfoBean.setIsPlatformPro(bids.optString("isPlatformPro", ""));
                wokerInfoBean.setOpenSub(bids.optString("openSub", ""));
                wokerInfoBean.setOpenAutoSend(bids.optString("openAutoSend",""));
                wokerInfoBean.setCreateTime(bids.optString("createTime",""));// 创建时间
                wokerInfoBean.setIsCert(bids.optString("isCert", ""));
                wokerInfoBean.setProjectId(bids.optString("projectId", ""));
                wokerInfoBean.setStatus(bids.optString("status", ""));
                wokerInfoBean.setProgress(bids.optString("progress", ""));
                wokerInfoBean.setBiddetailHelp(bids.optString("bid_detail_help", ""));
                ArrayList<RecruitBean> recruitList;
                JSONObject object;
                recruitList = new ArrayList<RecruitBean>();
                // Worker bids ("1") fill people-oriented fields such as peopleNum, levelName and
                // workYearName. Every other value takes the team path, with teamNum,
                // teamCapacityName, proTypeName and scaleName. Only the array that matches the
                // type is read, so a worker bid's inviteTeamVOs is ignored.
                if (wokerInfoBean.getBidType().equals( "1")) {
                    if (inviteWorkerVOs != null) {
                        for (int j = 0; j < inviteWorkerVOs.length(); j++) {
                            object = inviteWorkerVOs.optJSONObject(j);
                            RecruitBean recruitBean = new RecruitBean();
                            // joinTime defaults to "0" and goes through Utils.longToDate, so the
                            // bean stores the converted text rather than the raw value.
                            recruitBean.setJoinTime(Utils.longToDate(object.optString("joinTime", "0")));// 截止时间
                            recruitBean.setExpires(object.optString("expires",""));
                            recruitBean.setExpiresUnit(object.optString("expiresUnit",""));// 单位
                            recruitBean.setWorkType(object.optString("workTypeName",""));
                            recruitBean.setPeopleNum(object.optString("peopleNum","0"));// 人数
                            recruitBean.setLevelName(object.optString("levelName",""));
                            recruitBean.setWorkYearName(object.optString("workYearName",""));
                            recruitBean.setSettleWayName(object.optString("settleWayName",""));// 付款方式
                            recruitBean.setAreaName(object.optString("areaName",""));
                            recruitBean.setNativePlaceName(object.optString("nativePlaceName",""));
                            recruitBean.setNativeCityName(object.optString("nativeCityName",""));
                            recruitBean.setPrice(object.optString("price", "0"));// 单价
                            recruitBean.setProgress(object.optString("progress",""));
                            recruitBean.setSurplusPeopleNum(object.optString("surplusPeopleNum",""));
                            recruitBean.setIsOpen(object.optString("isOpen", ""));
                            recruitBean.setIsSuspend(object.optString("isSuspend", ""));
                            recruitBean.setWorkTypeId(object.optString("workTypeId", ""));
                            recruitBean.setId(object.optString("id", ""));
                            recruitBean.setProvinceName(object.optString("provinceName", ""));
                            recruitBean.setIsAutoEnable(object.optString("isAutoEnable", ""));
                            recruitBean.setIsSubEnable(object.optString("isSubEnable", ""));
                            recruitBean.setHasApplyMsg(object.optString("hasApplyMsg", ""));
                            recruitBean.setHasSubMsg(object.optString("hasSubMsg", ""));

                            recruitList.add(recruitBean);
                        }
                    }
                } else {
                    if (inviteTeamVOs != null) {
                        for (int j = 0; j < inviteTeamVOs.length(); j++) {
                            object = inviteTeamVOs.optJSONObject(j);
                            RecruitBean recruitBean = new RecruitBean();
                            recruitBean.setJoinTime( Utils.longToDate(object.optString(
                                    "joinTime", "0")));// 截止时间
                            recruitBean.setWorkType(object.optString("workTypeName",""));
                            recruitBean.setTeamNum(object.optString("teamNum",""));
                            recruitBean.setTeamCapacityName(object.optString("teamCapacityName",""));
                            recruitBean.setAreaName(object.optString("areaName",""));
                            recruitBean.setNativePlaceName(object.optString("nativePlaceName",""));
                            recruitBean.setNativeCityName(object.optString("nativeCityName",""));
                            recruitBean.setProTypeName(object.optString("proTypeName",""));
                            recruitBean.setScaleName(object.optString("scaleName",""));
                            recruitBean.setSettleWayName(object.optString("settleWayName",""));
                            recruitBean.setProgress(object.optString("progress",""));
                            recruitBean.setPrice(object.optString("price", "0"));// 单价
                            recruitBean.setSurplusTeamNum(object.optString (
                                    "surplusTeamNum",""));
                            recruitBean.setIsSuspend(object.optString("isSuspend", ""));
                            recruitBean.setIsOpen(object.optString("isOpen", ""));
                            recruitBean.setIsSubEnable(object.optString("isSubEnable", ""));
                            recruitBean.setIsAutoEnable(object.optString("isAutoEnable", ""));
                            recruitBean.setHasApplyMsg(object.optString("hasApplyMsg", ""));
                            recruitBean.setHasSubMsg(object.optString("hasSubMsg", ""));
                            recruitBean.setExpires(object.optString("expires",""));
                            recruitBean.setExpiresUnit(object.optString("expiresUnit",""));
                            recruitBean.setWorkTypeId(object.optString("workTypeId", ""));
                            recruitBean.setId(object.optString("id", ""));
                            recruitBean.setProvinceName(object.optString("provinceName", ""));
                            recruitList.add(recruitBean);
                        }
                    }
                }
                // Set even when the matching array is absent, so a parsed bid always carries a
                // list, possibly empty.
                wokerInfoBean.setRecruitList(recruitList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wokerInfoBean = null;
        }
        return wokerInfoBean;
    }

    /**
     * 解析获取项目的招募项，（getBidDetail）
     */
    public static void parseGetbidsDetail(String json, WokerInfoBean wokerBean, int flag) {
        // Fills the caller's bean from datas.bid, which must exist since it is dereferenced
        // without a check; fields set before a JSONException stay written. Worker and team invite
        // rows go into one list of maps, worker rows first and team rows after them.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject myJson;
            JSONArray inviteTeamVOs;
            myJson = dataSetJo.optJSONObject("bid");
            wokerBean.setId(myJson.optString("id",""));
            wokerBean.setMemberId(myJson.optString("memberId", ""));
            // The bean's realName is taken from the bid's nickName key, and isFriend below
            // defaults to "2".
            wokerBean.setRealName(myJson.optString("nickName", ""));
            wokerBean.setHeadImgUrl(myJson.optString("headImgUrl",""));
            wokerBean.setBidType(myJson.optString("bidType", ""));
            wokerBean.setBidTypeName(myJson.optString("bidTypeName",""));
            wokerBean.setProjectId(myJson.optString("projectId", ""));// 项目ID
            wokerBean.setProjectName(myJson.optString("projectName",""));
            wokerBean.setSortName(myJson.optString("projectSortName",""));
            wokerBean.setProvinceName(myJson.optString("provinceName",""));
            wokerBean.setCityName(myJson.optString("cityName",""));
            wokerBean.setAreaName(myJson.optString("areaName",""));
            wokerBean.setProjectAddress(myJson.optString("projectAddress",""));
            wokerBean.setOpenSub(myJson.optString("openSub", ""));
            wokerBean.setOpenAutoSend(myJson.optString("openAutoSend",""));
            wokerBean.setCreateTime(myJson.optString("createTime",""));// 创建时间
            wokerBean.setIsPlatformPro(myJson.optString("isPlatformPro", "1"));
            wokerBean.setIsCert(myJson.optString("isCert", "1") == "null" ? "1" : myJson.optString("isCert", "1"));
            wokerBean.setIsFriend( myJson.optString("isFriend", "2"));// 是否是好友
            JSONArray photoUrls = myJson.optJSONArray("photoUrls");
            ArrayList<String> urlList = new ArrayList<String>();
            if (photoUrls != null) {
                for (int k = 0; k < photoUrls.length(); k++) {
                    if ((photoUrls.isNull(k))) {
                        continue;
                    }
                    urlList.add((String) photoUrls.get(k));
                }
            }
            wokerBean.setPhotoUrls(urlList);
            // Both row kinds share keys such as workTypeName, joinTime, progress, price,
            // bids_detail_id and offer_id. Worker rows add surplusPeopleNum, levelName and
            // workYearName, while team rows add surplusTeamNum, teamNum, teamCapacityName,
            // proTypeName and scaleName, so a reader can tell the rows apart by which keys are
            // present.
            ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hashMap;
            JSONArray wokerArray = myJson.optJSONArray("inviteWorkerVOs");
            JSONObject jsonS;
            if (wokerArray != null) {
                for (int k = 0; k < wokerArray.length(); k++) {
                    hashMap = new HashMap<String, String>();
                    jsonS = (JSONObject) wokerArray.get(k);
                    hashMap.put("workTypeName", jsonS.optString("workTypeName", ""));
                    hashMap.put("levelName", jsonS.optString("levelName", ""));
                    hashMap.put("workYearName", jsonS.optString("workYearName", ""));
                    // When the field is absent, joinTime, progress and surplusPeopleNum hold "0",
                    // the flags isApplyed and isSigned hold "2", and expiresUnit holds "1".
                    hashMap.put("joinTime", jsonS.optString("joinTime", "0"));
                    hashMap.put("progress", jsonS.optString("progress", "0"));
                    hashMap.put("surplusPeopleNum", jsonS.optString("surplusPeopleNum", "0"));
                    hashMap.put("isApplyed", jsonS.optString("isApplyed", "2"));
                    hashMap.put("isSigned", jsonS.optString("isSigned", "2"));
                    hashMap.put("isReceivedOffer", jsonS.optString("isReceivedOffer", "2"));
                    hashMap.put("expires", jsonS.optString("expires",""));
                    hashMap.put("unitName", jsonS.optString("unitName",""));
                    hashMap.put("price", jsonS.optString("price",""));
                    // The invite entry's id is stored under bids_detail_id and its offerId under
                    // offer_id, so callers look them up by those names.
                    hashMap.put("bids_detail_id", jsonS.optString("id", ""));
                    hashMap.put("nativePlaceName", jsonS.optString("nativePlaceName",""));
                    hashMap.put("nativeCityName", jsonS.optString("nativeCityName",""));
                    hashMap.put("provinceName", jsonS.optString("provinceName",""));
                    hashMap.put("areaName", jsonS.optString("areaName",""));
                    hashMap.put("isCanApply", jsonS.optString("isCanApply",""));
                    hashMap.put("offer_id", jsonS.optString("offerId",""));
                    hashMap.put("isReceivedOffer", jsonS.optString("isReceiveOffer", "2"));
                    hashMap.put("expiresUnit", jsonS.optString("expiresUnit", "1"));
                    hashMap.put("contractId", jsonS.optString("contractId",""));
                    hashMaps.add(hashMap);
                }
            }
            inviteTeamVOs = myJson.optJSONArray("inviteTeamVOs");
            if (inviteTeamVOs != null) {
                JSONObject jsons;
                for (int k = 0; k < inviteTeamVOs.length(); k++) {
                    hashMap = new HashMap<String, String>();
                    jsons = (JSONObject) inviteTeamVOs.get(k);
                    hashMap.put("workTypeName", jsons.optString("workTypeName", ""));
                    hashMap.put("joinTime", jsons.optString("joinTime", "0"));
                    hashMap.put("progress", jsons.optString("progress", "0"));
                    hashMap.put("surplusTeamNum", jsons.optString("surplusTeamNum", "0"));
                    hashMap.put("isApplyed", jsons.optString("isApplyed", "2"));
                    hashMap.put("isSigned", jsons.optString("isSigned", "2"));
                    // The map key isReceivedOffer is filled from the JSON key isReceiveOffer.
                    hashMap.put("isReceivedOffer", jsons.optString("isReceiveOffer", "2"));
                    hashMap.put("expires", jsons.optString("expires",""));
                    hashMap.put("unitName", jsons.optString("unitName",""));
                    hashMap.put("price", jsons.optString("price",""));
                    hashMap.put("bids_detail_id", jsons.optString("id", ""));
                    hashMap.put("nativePlaceName", jsons.optString("nativePlaceName",""));
                    hashMap.put("nativeCityName", jsons.optString("nativeCityName",""));
                    hashMap.put("provinceName", jsons.optString("provinceName",""));
                    hashMap.put("areaName", jsons.optString("areaName",""));
                    hashMap.put("teamCapacityName", jsons.optString("teamCapacityName",""));
                    hashMap.put("proTypeName", jsons.optString("proTypeName",""));
                    hashMap.put("scaleName", jsons.optString("scaleName",""));
                    hashMap.put("teamNum", jsons.optString("teamNum",""));
                    hashMap.put("isCanApply", jsons.optString("isCanApply",""));
                    hashMap.put("offer_id", jsons.optString("offerId",""));
                    hashMap.put("expiresUnit", jsons.optString("expiresUnit", "1"));
                    hashMap.put("contractId", jsons.optString("contractId",""));
                    hashMaps.add(hashMap);
                }
            }
            // The combined list is set even when both arrays are absent, replacing any earlier
            // list on the bean with an empty one.
            wokerBean.setMapList(hashMaps);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析订阅列表（sub_list）
     *
     * @param json
     */
    public static void parseSubList(String json, ArrayList<SubBean> mList) {
        // Appends SubBeans from datas.sub_list to the caller's list. Each subscription's
        // subBoxDetailVOs entries become FriendBeans, and that list is set only when the array
        // exists.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray bids = dataSetJo.optJSONArray("sub_list");
            if (bids != null) {
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject map = bids.optJSONObject(i);
                    JSONArray subBoxDetailVOs = map.optJSONArray("subBoxDetailVOs");
                    SubBean subBean = new SubBean();
                    subBean.setCreateTime(map.optString("createTime",""));
                    subBean.setId(map.optString("id",""));
                    subBean.setSubCount(map.optString("subCount",""));
                    JSONObject object;
                    if (subBoxDetailVOs != null) {
                        ArrayList<FriendBean> subBoxList = new ArrayList<FriendBean>();
                        for (int j = 0; j < subBoxDetailVOs.length(); j++) {
                            object = subBoxDetailVOs.optJSONObject(j);
                            FriendBean friendBean = new FriendBean();
                            friendBean.setIsVip(object.optString("isVip",""));// 是否是vip
                            friendBean.setRealName(object.optString("realName",""));
                            friendBean.setMemberId(object.optString("memberId",""));
                            friendBean.setConfirmStatus(object.optString("confirmStatus",""));
                            friendBean.setNativeCityName(object.optString("nativeCityName",""));
                            friendBean.setLocalPlaceName(object.optString("localPlaceName",""));
                            friendBean.setAge(object.optString("age",""));
                            // JSON skillLvIcon is stored as the bean's skill icon and headImageUrl
                            // as its head image URL, so the bean's field names differ from the
                            // response keys.
                            friendBean.setMemWorkSkillIcon(object.optString("skillLvIcon",""));// 技能等级icon
                            friendBean.setCommFriCount(object.optString("commFriCount",""));// 共同好友数
                            friendBean.setSubType(object.optString("subType",""));// 订阅类型
                            friendBean.setHeadImgUrl(object.optString("headImageUrl",""));//头像
                            friendBean.setNickName(object.optString("nickName",""));
                            subBoxList.add(friendBean);
                        }
                        subBean.setSubBoxList(subBoxList);
                    }
                    mList.add(subBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析评分信息 （getGradeinfo）
     */
    public static HashMap parseGetGradeinfo(String json) {
        // Returns a raw map holding the rated member's profile strings and, when grade_items is
        // present, a gradeList of maps. The result is null after a JSONException.
        HashMap mHashmap = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            mHashmap = new HashMap<String, String>();
            JSONArray gradeItems = dataSetJo.optJSONArray("grade_items");
            JSONObject object;
            mHashmap.put("real_name", dataSetJo.optString("real_name",""));
            mHashmap.put("nick_name", dataSetJo.optString("nick_name",""));
            mHashmap.put("head_img_url", dataSetJo.optString("head_img_url",""));
            mHashmap.put("is_vip", dataSetJo.optString("is_vip",""));
            mHashmap.put("native_city_name", dataSetJo.optString("native_city_name",""));
            mHashmap.put("local_place_name", dataSetJo.optString("local_place_name",""));
            mHashmap.put("age", dataSetJo.optString("age",""));
            mHashmap.put("sum_grade", dataSetJo.optString("sum_grade",""));
            mHashmap.put("skill_lv_icon", dataSetJo.optString("skill_lv_icon",""));
            mHashmap.put("memberId", dataSetJo.optString("memberId",""));

            ArrayList<HashMap<String, String>> gradeList = new ArrayList<HashMap<String, String>>();
            if (gradeItems != null) {
                for (int j = 0; j < gradeItems.length(); j++) {
                    HashMap<String, String> gradeMap = new HashMap<String, String>();
                    object = gradeItems.optJSONObject(j);
                    // Item keys are renamed: id becomes gradeItemId, name becomes gradeItemName
                    // and score becomes sumGrade. These rows therefore share gradeItemName and
                    // sumGrade with the gradesList rows of pareMyInfo.
                    gradeMap.put("gradeItemId", object.optString("id", ""));
                    gradeMap.put("gradeItemName", object.optString("name", ""));
                    gradeMap.put("sumGrade", object.optString("score", ""));
                    gradeList.add(gradeMap);
                }
                // gradeList is created before the check but stored only when grade_items exists,
                // so readers must handle the key being absent.
                mHashmap.put("gradeList", gradeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHashmap = null;
        }
        return mHashmap;
    }

    /**
     * 将HashMap中指定键的值转为Json字符串
     */

    public static String parseHaspToString(HashMap<String, String> gradeMap, String[] key) {
        // Single-map counterpart of listToJsonArray: only the listed keys are written, and a key
        // with a null or absent value is left out. Example: {gradeItemId=5, sumGrade=4} with key
        // {gradeItemId, sumGrade} gives {"gradeItemId":"5","sumGrade":"4"}. After a JSONException,
        // the text of whatever was put so far is returned.
        JSONObject myJson = new JSONObject();
        try {
            for (int j = 0; j < key.length; j++) {
                myJson.put(key[j], gradeMap.get(key[j]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJson.toString();
    }

    /**
     * 解析广场-推荐项目
     *
     * @param json
     */
    public static ArrayList<WokerInfoBean> parseRecommendProject(String json) {
        // Returns a new list from datas.projects with the same bean layout as parseQuerybids,
        // except that the category comes from sortName rather than projectSortName.
        ArrayList<WokerInfoBean> wokerList = new ArrayList<WokerInfoBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("projects");
            JSONObject myJson;
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    WokerInfoBean wokerBean = new WokerInfoBean();
                    myJson = (JSONObject) array.get(j);
                    wokerBean.setId(myJson.optString("id",""));
                    // bidType defaults to "" here, unlike parseQuerybids, so an entry without it
                    // takes the inviteTeamVOs branch below.
                    wokerBean.setBidType(myJson.optString("bidType",""));
                    wokerBean.setBidTypeName(myJson.optString("bidTypeName",""));
                    wokerBean.setProjectName(myJson.optString("projectName",""));
                    wokerBean.setSortName(myJson.optString("sortName",""));
                    wokerBean.setProvinceName(myJson.optString("provinceName",""));
                    wokerBean.setCityName(myJson.optString("cityName",""));
                    wokerBean.setAreaName(myJson.optString("areaName",""));
                    wokerBean.setProjectAddress(myJson.optString("projectAddress",""));
                    wokerBean.setCreateTime(myJson.optString("createTime",""));
                    wokerBean.setIsPlatformPro(myJson.optString("isPlatformPro", "1"));
                    wokerBean.setIsCert(myJson.optString("isCert", "1") == "null" ? "1" :myJson.optString("isCert", "1"));
                    JSONArray photoUrls = myJson.optJSONArray("photoUrls");
                    ArrayList<String> urlList = new ArrayList<String>();
                    JSONObject jsonS;
                    if (photoUrls != null) {
                        for (int k = 0; k < photoUrls.length(); k++) {
                            if ((photoUrls.isNull(k))) {
                                continue;
                            }
                            urlList.add((String) photoUrls.get(k));
                        }
                    }
                    wokerBean.setPhotoUrls(urlList);
                    //bidType个人团队状态
                    String bidType = wokerBean.getBidType();
                    ArrayList<String> wokerTypeList = new ArrayList<String>();
                    if (bidType.equals("1")) {
                        JSONArray wokerArray = myJson.optJSONArray("inviteWorkerVOs");
                        if (wokerArray != null) {
                            for (int k = 0; k < wokerArray.length(); k++) {
                                jsonS = (JSONObject) wokerArray.get(k);
                                wokerTypeList.add(jsonS.optString("workTypeName", ""));
                            }
                        }
                    } else {
                        JSONArray teamArray = myJson.optJSONArray("inviteTeamVOs");
                        if (teamArray != null) {
                            JSONObject jsons;
                            for (int k = 0; k < teamArray.length(); k++) {
                                jsons = (JSONObject) teamArray.get(k);
                                wokerTypeList.add(jsons.optString("workTypeName", ""));
                            }
                        }
                    }
                    wokerBean.setWorkTypeList(wokerTypeList);
                    wokerList.add(wokerBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wokerList;
    }

    /**
     * 解析loadAllprovinces
     *
     * @param json
     */
    public static void parseLoadAllprovinces(String json, ArrayList<CityBean> contactsList) {
        // Appends one CityBean per entry of datas.cities to the caller's list, in response order,
        // with absent fields as "".
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("cities");
            if (array != null) {
                JSONObject map;
                for (int i = 0; i < array.length(); i++) {
                    map = (JSONObject) array.get(i);
                    CityBean cityBean = new CityBean();
                    cityBean.setId(map.optString("id",""));
                    cityBean.setParentId(map.optString("parentId",""));//所属上级
                    cityBean.setAreaName(map.optString("areaName",""));//地域名字
                    cityBean.setAreaInitial(map.optString("areaInitial",""));
                    cityBean.setAreaSpelling(map.optString("areaSpelling",""));
                    cityBean.setAreaFullSpelling(map.optString("areaFullSpelling",""));
                    cityBean.setIsHot(map.optString("isHot",""));//是否是热门城市
                    cityBean.setLevelNo(map.optString("levelNo",""));//等级：省，市，区
                    contactsList.add(cityBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**解析帖子评论列表
     * @param json
     */
    public static void parsePostCommentListDatas (ArrayList<PostComment> mHashMaps,String json) {

        // Expects a top-level JSON array of comments with no datas wrapper, and appends one
        // PostComment per element to the caller's list. Replies one level down come from
        // childCommentVO.
        try {

            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PostComment postComment = new PostComment();
                    // An element that is not an object leaves jsonObject null, and the first read
                    // then throws NullPointerException, which is not caught.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    postComment.setId(jsonObject.optString("id", ""));//评论ID
                    postComment.setBizName(jsonObject.optString( "bizName", ""));
                    postComment.setBizNo(jsonObject.optString("bizNo", ""));
                    postComment.setCommentTime(jsonObject.optString("commentTime", ""));
                    postComment.setCommentTxt(jsonObject.optString("commentTxt", ""));
                    postComment.setHeadImgUrl(jsonObject.optString("headImgUrl", ""));
                    postComment.setMemberName(jsonObject.optString("memberName", ""));
                    postComment.setMemberId(jsonObject.optString("memberId", ""));
                    postComment.setParentId(jsonObject.optString("parentId", ""));

                    postComment.setParentMemberName(jsonObject.optString("parentMemberName", ""));
                    postComment.setIs_my(jsonObject.optString("is_my", ""));
                    // isNull is true for an absent key and for JSON null, so the child list is set
                    // only when childCommentVO is present and not null; a value that is not an
                    // array yields an empty child list. Children are read one level deep only, and
                    // they get no is_my value.
                    if(!jsonObject.isNull("childCommentVO")){
                        ArrayList<PostComment> childCommentList = new ArrayList<PostComment>();
                        JSONArray childs = jsonObject.optJSONArray("childCommentVO");
                        JSONObject child;
                        if (childs != null) {
                            PostComment childComment;
                            for (int j = 0; j < childs.length(); j++) {
                                child = childs.optJSONObject(j);
                                childComment = new PostComment();
                                childComment.setId(child.optString("id", ""));//评论ID
                                childComment.setBizName(child.optString( "bizName", ""));
                                childComment.setBizNo(child.optString("bizNo", ""));
                                childComment.setCommentTime(child.optString("commentTime", ""));
                                childComment.setCommentTxt(child.optString("commentTxt", ""));
                                childComment.setHeadImgUrl(child.optString("headImgUrl", ""));
                                childComment.setMemberName(child.optString("memberName", ""));
                                childComment.setMemberId(child.optString("memberId", ""));
                                childComment.setParentId(child.optString("parentId", ""));
                                childComment.setParentMemberName(child.optString("parentMemberName", ""));
                                childCommentList.add(childComment);
                            }
                        }
                        postComment.setChildCommentList(childCommentList);
                    }
                    mHashMaps.add(postComment);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析bannerVO
     *
     * @param json
     */
    public static HashMap parseBannerVO(String json) {
        // Returns a raw map with the banner's skipType, url, id, content and title as strings and,
        // when files is present, the file rows under "list". The result is null after a
        // JSONException. datas.bannerVO must exist, since it is dereferenced without a check.
        HashMap mHashMap = null;
        ArrayList<HashMap<String, String>> list;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject map = dataSetJo.optJSONObject("bannerVO");
            JSONArray array = map.optJSONArray("files");
            mHashMap = new HashMap<String, String>();
            mHashMap.put("skipType", map.optString("skipType", ""));
            mHashMap.put("url", map.optString("url", ""));
            mHashMap.put("id", map.optString("id", ""));
            mHashMap.put("content", map.optString("content", ""));
            mHashMap.put("title", map.optString("title", ""));
            if (array != null) {
                list = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map1;
                JSONObject row;
                for (int i = 0; i < array.length(); i++) {
                    map1 = new HashMap<String, String>();
                    row = array.optJSONObject(i);
                    // Each file row keeps its id, name, width, height, file URL and link URL as
                    // text, with "" for absent fields.
                    map1.put("fileId", row.optString("fileId", ""));
                    map1.put("fileName", row.optString("fileName", ""));
                    map1.put("width", row.optString("width", ""));
                    map1.put("height", row.optString("height", ""));
                    map1.put("fileUrl", row.optString("fileUrl", ""));
                    map1.put("connectUrl", row.optString("connectUrl", ""));
                    list.add(map1);
                }
                mHashMap.put("list", list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHashMap = null;
        }
        return mHashMap;
    }

    /**
     * 得到两层HashMap
     *
     * @param json
     */
    public static HashMap<String, String> parseDoubleDatas(String json, String nextKey, String[] key) {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject map = dataSetJo.optJSONObject(nextKey);
            // Unlike parseObjectDatas, this returns null when datas has no nextKey or holds JSON
            // null there, so callers must check for null. Otherwise each requested key maps to its
            // text, or to "" when absent. Example: nextKey "user" with datas {"user":null} returns
            // null, and with {"user":{"id":1}} and key {"id","name"} it returns {id="1", name=""}.
            if (!dataSetJo.isNull(nextKey)) {
                for (int i = 0; i < key.length; i++) {
                    if (map.optString(key[i]) != null) {
                        mHashMap.put(key[i], map.optString(key[i]));
                    } else {
                        mHashMap.put(key[i], "");
                    }
                }
            } else {
                mHashMap = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mHashMap;
    }

    /**
     *  解析群信息
     * @param json
     */
    public static void pareGroupInfo(String json, TeamInfoBean teamBean) {
        // Fills the caller's team bean from datas.group; without a group object nothing changes.
        // isMaster is stored as the team-leader flag with "2" as its default, isReceive defaults
        // to "1" and peopleNum to "0".
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject groupJson = dataSetJo.optJSONObject("group");
            if (groupJson != null) {
                teamBean.setId(groupJson.optString("id", ""));// 群ID
                teamBean.setName(groupJson.optString("groupName", ""));// 群名称
                teamBean.setIsTeamLeader(groupJson.optString("isMaster", "2"));// 是否是群主
                teamBean.setIsReceive(groupJson.optString("isReceive", "1"));
                teamBean.setPeopleNum(groupJson.optString("peopleNum", "0"));// 群当前人数
                JSONArray memberArray = groupJson.optJSONArray("memberVOs");
                ArrayList<TeamMenberInfoBean> menberList = new ArrayList<TeamMenberInfoBean>();
                TeamMenberInfoBean memberBean;
                JSONObject map;
                if (memberArray != null) {
                    for (int j = 0; j < memberArray.length(); j++) {
                        map = (JSONObject) memberArray.get(j);
                        memberBean = new TeamMenberInfoBean();
                        memberBean.setMemberId(map.optString("memberId",""));// 成员ID
                        memberBean.setRealName(map.optString("realName",""));// 群成员姓名
                        memberBean.setNickName(map.optString("nickName",""));// 群成员昵称
                        memberBean.setIsVip(map.optString("isVip", "2"));// 群成员是否VIP
                        memberBean.setConfirmStatus(map.optString("confirmStatus",""));// 群成员是否认证
                        memberBean.setHeadImageUrl(map.optString("headImageUrl",""));//群成员头像
                        memberBean.setMemDesc(map.optString("memDesc",""));// 备注
                        // The initial comes from JSON nickInitial and is stored through
                        // setNiceInitial.
                        memberBean.setNiceInitial(map.optString("nickInitial",""));// 首个字拼音
                        menberList.add(memberBean);
                    }
                }
                teamBean.setTeamMenberInfoBeans(menberList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析群成员
     *
     * @param json
     */
    public static String parseGroupMembers(String json, ArrayList<ContactsBean> contactsList) {
        // Returns "" only when parsing fails before isMaster is read; otherwise it returns the
        // group-level isMaster text, or "2" when absent. Members are appended to the caller's
        // list, each with its own isMaster flag.
        String isMaster = "";
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject map;
            JSONArray array = dataSetJo.optJSONArray("members");
            isMaster = dataSetJo.optString("isMaster", "2");// 当前成员是否是群主
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    map = (JSONObject) array.get(i);
                    ContactsBean contactsBean = new ContactsBean();
                    contactsBean.setContactsId(map.optString("memberId",""));
                    contactsBean.setContactsName(map.optString("nickName",""));
                    contactsBean.setSortLetter(map.optString("nickInitial",""));
                    contactsBean.setContactsNote(map.optString("memDesc",""));
                    contactsBean.setContactsHeadUrl(map.optString("headImageUrl",""));//头像
                    contactsBean.setConfirmStatus(map.optString("confirmStatus",""));
                    contactsBean.setIsVip(map.optString("isVip", "2"));
                    contactsBean.setIsMaster(map.optString("isMaster", "2"));// 群成员是否是管理员
                    contactsList.add(contactsBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isMaster;
    }

    /**
     * 解析派活，招募消息
     *
     * @param json
     * @return
     */
    public static ArrayList<HashMap<String, String>> parseRecruit(String json) {
        ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("notifications");
            JSONObject row;
            JSONTokener jsonT;
            JSONObject myJson;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    row = (JSONObject) array.get(i);
                    String bizExtras = row.optString("bizExtras","");
                    if(TextUtils.isEmpty(bizExtras)){
                        continue;
                    }
                    // Only rows with a non-empty bizExtras reach this point, so the result can be
                    // shorter than the notifications array. contentType comes from the outer row
                    // and every other value from bizExtras.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("contentType", row.optString("contentType",""));
                    // bizExtras is a JSON object encoded as a string inside the row, so it is
                    // parsed with its own tokener. Text that is not an object throws
                    // ClassCastException. A syntax error throws JSONException, which ends the loop
                    // with the earlier rows kept in the returned list.
                    jsonT = new JSONTokener(bizExtras);
                    myJson = (JSONObject) jsonT.nextValue();
                    hashMap.put("isVip",  myJson.optString("isVip", "2"));
                    hashMap.put("cityName",  myJson.optString("cityName", ""));
                    hashMap.put("sendTime", myJson.optString("sendTime", ""));
                    hashMap.put("provinceName",  myJson.optString("provinceName", ""));
                    hashMap.put("projectId",  myJson.optString("projectId", ""));
                    hashMap.put("bidDetailId",  myJson.optString("bidDetailId", ""));
                    hashMap.put("bidTypeName",  myJson.optString("bidTypeName", ""));
                    hashMap.put("areaName",  myJson.optString("areaName", ""));
                    // age falls back to the fixed text "0岁" rather than "" when absent.
                    hashMap.put("age",  myJson.optString("age", "0岁"));
                    hashMap.put("bidId",  myJson.optString("bidId", ""));
                    hashMap.put("realName",  myJson.optString("realName", ""));
                    hashMap.put("memberId",  myJson.optString("memberId", ""));
                    hashMap.put("projectName",  myJson.optString("projectName", ""));
                    hashMap.put("offerId",  myJson.optString("offerId", ""));
                    hashMap.put("headImgUrl",  myJson.optString("headImgUrl", ""));
                    hashMap.put("projectAddress",  myJson.optString("projectAddress", ""));
                    hashMap.put("workTypeName",  myJson.optString("workTypeName", ""));
                    hashMap.put("nativeCityName",  myJson.optString("nativeCityName", ""));
                    hashMap.put("applyId",  myJson.optString("applyId", ""));
                    hashMap.put("contractId",  myJson.optString("contractId", ""));
                    hashMap.put("inviteTIme",  myJson.optString("inviteTIme", ""));
                    hashMap.put("applyTime",  myJson.optString("applyTime", ""));
                    hashMap.put("signTime",  myJson.optString("signTime", ""));
                    hashMap.put("sendTime",  myJson.optString("sendTime", ""));
                    hashMap.put("localPlaceName",  myJson.optString("localPlaceName", ""));
                    mapList.add(hashMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * 解析点赞，评论
     *
     * @param json
     * @return
     */
    public static ArrayList<PostComment> parseComment(String json) {
        // Returns PostComment notifications built from each row's bizExtras, skipping rows without
        // it. contentType decides which set of bizExtras keys is read, and the outer row supplies
        // the content type and the notification id.
        ArrayList<PostComment> postList = new ArrayList<PostComment>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("notifications");
            JSONObject row;
            JSONTokener jsonT;
            JSONObject myJson;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    row = (JSONObject) array.get(i);
                    String bizExtras = row.optString("bizExtras","");
                    if(TextUtils.isEmpty(bizExtras)){
                        continue;
                    }
                    PostComment postBean = new PostComment();
                    postBean.setContentType(row.optString("contentType",""));
                    postBean.setCommentId(row.optString("id",""));

                    jsonT = new JSONTokener(bizExtras);
                    myJson = (JSONObject) jsonT.nextValue();

                    String contentType = postBean.getContentType();
                    postBean.setPostId( myJson.optString("postId", ""));
                    // contentType defaults to "", so equals always has a string. BID_TO_SEND reads
                    // the post-author fields from post... keys and the reply fields from send...
                    // keys. Every other content type reads the capitalised Parent... and
                    // Comment... keys, and also fills the parent comment id and isMypost.
                    if(contentType.equals( "BID_TO_SEND")){
                        postBean.setParentId(myJson.optString("postMemberId", ""));
                        postBean.setParentMemberName( myJson.optString("postMemberName", ""));
                        postBean.setHeadImgUrl(myJson.optString("postMemberHeadImgUrl", ""));
                        postBean.setIsVip(myJson.optString("postMemberVip", ""));
                        postBean.setCommentTxt(myJson.optString("postContent", ""));

                        postBean.setSendMemberId(myJson.optString("sendMemberId", ""));
                        postBean.setSendMemberName(myJson.optString("sendMemberName", ""));
                        postBean.setSendMemberVip(myJson.optString("sendMemberVip", "2"));
                        postBean.setSendTime(myJson.optString("sendTime", ""));
                        postBean.setSendContent(myJson.optString("sendContent", ""));
                        postBean.setSendMemberHeadImgUrl( myJson.optString("sendMemberHeadImgUrl", ""));
                        postBean.setFloor( myJson.optString("floor", ""));//楼层
                        postBean.setIs_my(myJson.optString("is_my", "0"));

                    }else{
                        postBean.setParentId( myJson.optString("ParentMemberId", ""));
                        postBean.setParentMemberName(myJson.optString("ParentMemberName", ""));
                        postBean.setHeadImgUrl(myJson.optString("ParentMemberHeadImgUrl", ""));
                        postBean.setIsVip( myJson.optString("ParentMemberViP", ""));
                        postBean.setCommentTxt( myJson.optString("ParentContent", ""));

                        postBean.setSendMemberId(myJson.optString("CommentMemberId", ""));
                        postBean.setSendMemberName(myJson.optString("ComentMemberName", ""));
                        postBean.setSendMemberVip(myJson.optString("CommentVip", "2"));
                        postBean.setSendTime( myJson.optString("CommmentTime", ""));
                        postBean.setSendContent(myJson.optString("CommentContent", ""));
                        postBean.setSendMemberHeadImgUrl(myJson.optString("CommentMemberHeadImgUrl", ""));
                        postBean.setFloor(myJson.optString("floor", ""));//楼层
                        // isMyComment and isMypost are folded into "0" or "1": the value "2",
                        // which is also the default when absent, becomes "0", and anything else
                        // becomes "1". Example: "1" gives "1", and a missing key gives "0". In the
                        // BID_TO_SEND branch, is_my is copied as it is, with default "0".
                        postBean.setIs_my( myJson.optString("isMyComment", "2").equals( "2") ? "0" : "1");
                        postBean.setId( myJson.optString("ParentCommentId", ""));
                        postBean.setIsMypost( myJson.optString("isMypost", "2").equals( "2") ? "0" : "1");
                        postBean.setMemberId(myJson.optString( ""));
                    }

                    postList.add(postBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postList;
    }

    /**
     * 解析社交消息
     *
     * @param json
     * @return
     */
    public static ArrayList<ContactsBean> parseSocialContact(String json) {
        // Returns one ContactsBean per notification that has bizExtras, choosing the bizExtras
        // keys by the row's contentType. Message id, content type and operation status always come
        // from the outer row. For the four known types the note is the sender's name plus a fixed
        // phrase; for any other type it is taken from applyReason.
        ArrayList<ContactsBean> postList = new ArrayList<ContactsBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("notifications");
            JSONObject row;
            JSONTokener jsonT;
            JSONObject myJson;
            if (array != null) {
                ContactsBean contactsBean;
                for (int i = 0; i < array.length(); i++) {
                    row = (JSONObject) array.get(i);
                    String bizExtras = row.optString("bizExtras", "");
                    // contentType defaults to "", which sends a row without it to the final
                    // branch.
                    String contentType = row.optString("contentType","");
                    if(TextUtils.isEmpty(bizExtras)){
                        continue;
                    }
                    // Team invites read inviteId as the apply id, plus memberHeadImageUrl and
                    // memberName, and keep teamId in the bean's projectId.
                    if ((contentType.equals( "TEAM_JOIN_INVITE"))) {// 工班邀请
                        contactsBean = new ContactsBean();
                        contactsBean.setMsg_id(row.optString("id",""));
                        contactsBean.setContentType(row.optString("contentType",""));
                        contactsBean.setOperStatus(row.optString("operStatus",""));

                        jsonT = new JSONTokener(bizExtras);
                        myJson = (JSONObject) jsonT.nextValue();
                        contactsBean.setApplyId(myJson.optString("inviteId", ""));

                        contactsBean.setContactsHeadUrl(myJson.optString( "memberHeadImageUrl", ""));
                        contactsBean.setIsVip( myJson.optString("isVip", ""));
                        contactsBean.setContactsName(myJson.optString("memberName", ""));
                        contactsBean.setContactsNote(myJson.optString("memberName", "") + "邀请你加入Ta的工班");
                        contactsBean.setContactsId(myJson.optString("memberId", ""));
                        contactsBean.setProjectId(myJson.optString("teamId", ""));
                        postList.add(contactsBean);
                    } else if ((contentType.equals( "TEAM_JOIN_APPLY"))) {// 工班申请
                        // Team applications read the same keys as team invites but set no
                        // projectId.
                        contactsBean = new ContactsBean();
                        contactsBean.setMsg_id(row.optString("id",""));
                        contactsBean.setContentType(row.optString("contentType",""));
                        contactsBean.setOperStatus(row.optString("operStatus",""));

                        jsonT = new JSONTokener(bizExtras);
                        myJson = (JSONObject) jsonT.nextValue();
                        contactsBean.setApplyId(myJson.optString("inviteId", ""));

                        contactsBean.setContactsHeadUrl(myJson.optString( "memberHeadImageUrl", ""));
                        contactsBean.setIsVip( myJson.optString("isVip", ""));
                        contactsBean.setContactsName(myJson.optString("memberName", ""));
                        contactsBean.setContactsNote(myJson.optString("memberName", "") + "申请加入你的工班");
                        contactsBean.setContactsId(myJson.optString("memberId", ""));
                        postList.add(contactsBean);
                    }else if ((contentType.equals( "PRO_CERT_INVITE"))) {// 项目认证邀请
                        contactsBean = new ContactsBean();
                        contactsBean.setMsg_id(row.optString("id",""));
                        contactsBean.setContentType(row.optString("contentType",""));
                        contactsBean.setOperStatus(row.optString("operStatus",""));

                        jsonT = new JSONTokener(bizExtras);
                        myJson = (JSONObject) jsonT.nextValue();
                        contactsBean.setApplyId(myJson.optString("applyId", ""));

                        contactsBean.setContactsHeadUrl(myJson.optString( "headImageUrl", ""));
                        contactsBean.setIsVip( myJson.optString("isVip", ""));
                        contactsBean.setContactsName(myJson.optString("nickName", ""));
                        contactsBean.setContactsNote(myJson.optString("nickName", "") + "邀请你帮Ta认证项目");
                        contactsBean.setContactsId(myJson.optString("memberId", ""));
                        contactsBean.setProjectId(myJson.optString("projectId", ""));
                        postList.add(contactsBean);
                    } else if ((contentType.equals( "ADD_FRIEND_APPLY"))) { // 加好友
                        contactsBean = new ContactsBean();
                        contactsBean.setMsg_id(row.optString("id",""));
                        contactsBean.setContentType(row.optString("contentType",""));
                        contactsBean.setOperStatus(row.optString("operStatus",""));

                        jsonT = new JSONTokener(bizExtras);
                        myJson = (JSONObject) jsonT.nextValue();
                        contactsBean.setApplyId(myJson.optString("applyId", ""));

                        contactsBean.setContactsHeadUrl(myJson.optString( "headImageUrl", ""));
                        contactsBean.setIsVip( myJson.optString("isVip", ""));
                        contactsBean.setContactsName(myJson.optString("nickName", ""));
                        contactsBean.setContactsNote(myJson.optString("nickName", "") + "申请加你为好友");
                        contactsBean.setContactsId(myJson.optString("memberId", ""));
                        contactsBean.setProjectId(myJson.optString("projectId", ""));
                        postList.add(contactsBean);
                    } else {
                        // Any other content type still produces a bean, with its note taken from
                        // applyReason instead of a composed sentence.
                        contactsBean = new ContactsBean();
                        contactsBean.setMsg_id(row.optString("id",""));
                        contactsBean.setContentType(row.optString("contentType",""));
                        contactsBean.setOperStatus( row.optString("operStatus",""));

                        jsonT = new JSONTokener(bizExtras);
                        myJson = (JSONObject) jsonT.nextValue();
                        contactsBean.setApplyId(myJson.optString("applyId", ""));
                        contactsBean.setContactsHeadUrl( myJson.optString("headImageUrl", ""));
                        contactsBean.setIsVip(myJson.optString("isVip",""));
                        contactsBean.setContactsName(myJson.optString("nickName", ""));
                        contactsBean.setContactsNote(myJson.optString("applyReason", ""));
                        contactsBean.setContactsId(myJson.optString("memberId",""));
                        contactsBean.setProjectId(myJson.optString("projectId",""));
                        postList.add(contactsBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postList;
    }

    /**
     * 解析项目基本信息
     *
     * @param json
     */
    public static void parseProjectBase(String json, ProjectBean pBean) {
        // Fills the caller's ProjectBean from datas.project with the same fields as
        // parseProjectDetail, minus isDelete, isMe and projectGradeCount. Photo maps use the key
        // "url".
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject row = dataSetJo.optJSONObject("project");
            if (dataSetJo.has("project")) {
                pBean.setId(row.optString("id",""));
                pBean.setAreaName(row.optString("areaName",""));
                pBean.setCityName(row.optString("cityName",""));
                pBean.setCreateTime(row.optString("createTime",""));
                pBean.setIsCert(row.optString("isCert",""));
                pBean.setIsPlatformPro(row.optString("isPlatformPro",""));
                pBean.setProjectAddress(row.optString("projectAddress",""));
                pBean.setProjectName(row.optString("projectName", ""));
                pBean.setDutyId(row.optString("dutyId", ""));// 责任模式id
                pBean.setDutyName(row.optString("dutyName", ""));// 责任模式
                pBean.setScaleId(row.optString("scaleId",""));
                pBean.setSortName(row.optString("sortName",""));
                pBean.setSortId(row.optString("sortId",""));
                pBean.setProjectDesc(row.optString("projectDesc",""));//简介
                pBean.setAvgScore(row.optString("avgScore",""));//平均分
                pBean.setSumGrade(row.optString("sumGrade",""));//总分
                pBean.setScaleName(row.optString("scaleName",""));
                pBean.setUnit(row.optString("unit",""));
                pBean.setIsHistory(row.optString("isHistory",""));
                JSONArray jsonArray = row.optJSONArray("photoUrls");
                ArrayList<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> imgMap;
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        imgMap = new HashMap<String, String>();
                        // optString(j) does not throw, unlike getString in parseMyProjects, so
                        // this loop always runs to the end of the array.
                        imgMap.put("url", jsonArray.optString(j));
                        imgList.add(imgMap);
                    }
                    pBean.setImgList(imgList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析本班信息
     *
     * @param json
     */
    public static void parseBislist(String json, ArrayList<ContactsBean> contactsList) {
        // Appends one ContactsBean per entry of datas.members to the caller's list. commonTown is
        // normalised below, and commonFriendCount defaults to "0".
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("members");
            JSONObject row;
            ContactsBean contactsBean;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    row = (JSONObject) array.get(i);
                    contactsBean = new ContactsBean();
                    contactsBean.setContactsId(row.optString("id", ""));
                    contactsBean.setIsVip(row.optString("isVip",  "2"));
                    contactsBean.setContactsName(row.optString("nickName", ""));
                    contactsBean.setContactsHeadUrl(row.optString("headImgUrl", ""));
                    contactsBean.setContactsNote(row.optString("memDesc", ""));
                    // commonTown is replaced by "2" when Utils.isNull reports its text as null;
                    // otherwise the text is kept. parseBislistMoreJoinList decides the same thing
                    // with row.isNull instead.
                    boolean nativeCityName = Utils.isNull(row.optString("commonTown", ""));
                    // Logs the check result with an empty tag.
                    LogUtil.e("", "nativeCityName====" + nativeCityName);
                    if(nativeCityName){
                        contactsBean.setCommonTown("2");
                    }else{
                        contactsBean.setCommonTown(row.optString("commonTown",""));
                    }
                    contactsBean.setLocalPlaceName(row.optString("localPlaceName",""));
                    contactsBean.setNativeCityName(row.optString("nativeCityName",""));
                    contactsBean.setCommonFriendCount(row.optString("commonFriendCount", "0"));
                    contactsList.add(contactsBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析人脉信息（networkVO）
     *
     * @param json
     */
    public static void parseOncelist(String json, ArrayList<BaseContactBean> contactsList) {
        // Appends exactly two BaseContactBeans when networkVO exists: index 0 holds platform
        // members and index 1 holds address-book entries, so callers read them by position.
        // Without networkVO nothing is appended.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject contactsJson = dataSetJo.optJSONObject("networkVO");
            if (contactsJson != null) {
                BaseContactBean memberBean;
                BaseContactBean booksBean;
                JSONArray memberArray = contactsJson.optJSONArray("members");
                JSONArray booksArray = contactsJson.optJSONArray("addressBooks");
                memberBean = new BaseContactBean();
                booksBean = new BaseContactBean();
                ArrayList<ContactsBean> memberList = new ArrayList<ContactsBean>();
                ArrayList<ContactsBean> booksList = new ArrayList<ContactsBean>();
                JSONObject row;
                ContactsBean contactsBean;
                if (memberArray != null) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        row = (JSONObject) memberArray.get(i);
                        contactsBean = new ContactsBean();
                        contactsBean.setContactsId(row.optString("id", ""));
                        contactsBean.setIsVip(row.optString("isVip", "2"));
                        contactsBean.setContactsName(row.optString("nickName", ""));
                        contactsBean.setContactsHeadUrl(row.optString("headImgUrl", ""));
                        contactsBean.setContactsNote(row.optString("memDesc", ""));
                        // commonTown and isFriend default to "2", and commonFriendCount defaults
                        // to "".
                        contactsBean.setCommonTown(row.optString("commonTown", "2"));
                        contactsBean.setCommonFriendCount(row.optString("commonFriendCount", ""));
                        contactsBean.setIsFriend(row.optString("isFriend", "2"));
                        memberList.add(contactsBean);
                        // The list is attached inside the loop, so it is set only when members has
                        // at least one entry; an empty or absent array leaves the bean's list as
                        // constructed. The same rule holds for the address-book bean below.
                        memberBean.setContactsList(memberList);
                    }
                }
                if (booksArray != null) {
                    for (int i = 0; i < booksArray.length(); i++) {
                        row = (JSONObject) booksArray.get(i);
                        contactsBean = new ContactsBean();
                        contactsBean.setContactsName(row.optString("bookName", ""));
                        contactsBean.setPhoneNumber(row.optString("mobile", ""));
                        booksList.add(contactsBean);
                        booksBean.setContactsList(booksList);
                    }
                }
                contactsList.add(memberBean);
                contactsList.add(booksBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析已加入的成员列表
     *
     * @param json
     */
    public static void parseBislistMoreJoinList(String json, ArrayList<ContactsBean> contactsList) {
        // Appends joined members from datas.members with the same fields as parseBislist, plus
        // isFriend.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("members");
            JSONObject row;
            ContactsBean contactsBean;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    row = (JSONObject) array.get(i);
                    contactsBean = new ContactsBean();
                    contactsBean.setContactsId(row.optString("id", ""));
                    contactsBean.setIsVip(row.optString("isVip",  "2"));
                    contactsBean.setContactsName(row.optString("nickName", ""));
                    contactsBean.setContactsHeadUrl(row.optString("headImgUrl", ""));
                    contactsBean.setContactsNote(row.optString("memDesc", ""));
                    // row.isNull is true for an absent key and for JSON null, and either case
                    // stores "2".
                    boolean nativeCityName = row.isNull("commonTown");
                    if(nativeCityName){
                        contactsBean.setCommonTown("2");
                    }else{
                        contactsBean.setCommonTown(row.optString("commonTown",""));
                    }
                    contactsBean.setIsFriend(row.optString("isFriend",""));
                    contactsBean.setLocalPlaceName(row.optString("localPlaceName",""));
                    contactsBean.setNativeCityName(row.optString("nativeCityName",""));
                    contactsBean.setCommonFriendCount(row.optString("commonFriendCount", "0"));
                    contactsList.add(contactsBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads datas.addressBooks into contacts that carry only a name, from bookName, and a phone
     * number, from mobile, appended to the caller's list in response order.
     */
    public static void parseBislistMoreUnJoinList(String json, ArrayList<ContactsBean> contactsList) {
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONArray array = dataSetJo.optJSONArray("addressBooks");
            JSONObject row;
            ContactsBean contactsBean;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    row = (JSONObject) array.get(i);
                    contactsBean = new ContactsBean();
                    contactsBean.setPhoneNumber(row.optString("mobile", ""));
                    contactsBean.setContactsName(row.optString("bookName", ""));
                    contactsList.add(contactsBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建群组
     *
     * @param json
     * @return
     */
    public static String pareCreateGroup(String json) {
        // Returns the thirdGroupId of datas.groupVO, or "" when that key is absent or the JSON
        // does not parse. groupVO must exist, since it is dereferenced without a check.
        String group_id = "";
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            JSONObject dataSetJo = jsonObject.optJSONObject("datas");
            JSONObject groupVO = dataSetJo.optJSONObject("groupVO");
            group_id = groupVO.optString("thirdGroupId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group_id;
    }


}
