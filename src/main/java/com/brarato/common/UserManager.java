package com.brarato.common;

import com.brarato.base.cache.UserCache;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.utils.LogUtil;
import com.brarato.modules.usercenter.service.api.LoginService;
import com.brarato.service.api.SettingsService;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.entity.response.CycleModel;
import com.brarato.service.entity.response.Employee;
import com.brarato.service.entity.response.PreferencesResponse;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * What the signed-in user may do and the company settings the forms offer: permission codes,
 * preferences, the employee list and the company's city, loaded from the server after each login
 * (refreshRequests) and kept in memory.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private static final List<IdentifiableModel> CYCLES = Collections.unmodifiableList(Arrays.asList(
            new IdentifiableModel(1, "月付"), new IdentifiableModel(2, "两月付"), new IdentifiableModel(3, "季付"),
            new IdentifiableModel(4, "四月付"), new IdentifiableModel(6, "半年付"), new IdentifiableModel(12, "年付"),
            new IdentifiableModel(99, "一次付清")));

    private static final List<IdentifiableModel> ADVANCES = Collections.unmodifiableList(Arrays.asList(
            new IdentifiableModel(1, "提前"), new IdentifiableModel(2, "每期第一个月"),
            new IdentifiableModel(3, "每期上一个月"), new IdentifiableModel(5, "延后")));

    private static final List<CycleModel> FEE_CYCLES = Collections.unmodifiableList(Arrays.asList(
            new CycleModel(13, "随租金付"), new CycleModel(14, "一次性付清"), new CycleModel(1, "月付"),
            new CycleModel(3, "季付"), new CycleModel(6, "半年付"), new CycleModel(12, "年付")));

    private static final String DISCOUNT_PREFIX = "DISCOUNT_";

    private Set<String> permissions = new HashSet<>();
    private PreferencesResponse preference;
    private List<Employee> employees = new ArrayList<>();
    private int cityId;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads permission codes, preferences, employees, the company city and the dictionaries the forms
     * read from the device (SettingsDictionaries); each reply replaces
     * its part when it arrives (callers do not wait for them).
     */
    public void refreshRequests() {
        LoginService login = BaseHttpMethod.getInstance().create(LoginService.class);
        SettingsService settings = BaseHttpMethod.getInstance().create(SettingsService.class);
        load(login.permissionCode(), r -> permissions =
                new HashSet<>(r.getPermissions() == null ? Collections.emptyList() : r.getPermissions()));
        load(settings.getPreferences(), r -> preference = r);
        load(login.autoEmployee(""), r -> employees = r.getData() == null ? new ArrayList<>() : r.getData());
        load(settings.getCompanyInfo(), r -> cityId = r.getCityId());
        load(settings.getSettingsList(SettingsDictionaries.TYPES), SettingsDictionaries::save);
    }

    private <T> void load(Observable<T> observable, io.reactivex.functions.Consumer<T> onNext) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, e -> LogUtil.e("UserManager", String.valueOf(e.getLocalizedMessage())));
    }

    /**
     * Ends the session on the server, then forgets it here; delivered on the main thread.
     */
    public Observable<ResponseBody> logout() {
        return BaseHttpMethod.getInstance().create(LoginService.class).logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(body -> clear());
    }

    private void clear() {
        UserCache.INSTANCE.clear();
        permissions = new HashSet<>();
        preference = null;
        employees = new ArrayList<>();
        cityId = 0;
    }

    public boolean hasPermission(String code) {
        return permissions.contains(code);
    }

    /**
     * The company's super administrator may override locked settings.
     */
    public boolean isSuperPermission() {
        return UserCache.INSTANCE.isSuperMaster();
    }

    /**
     * The rent discount level granted by a "DISCOUNT_n" code (the highest n), 0 without one;
     * 4 means only the set (discounted) price may be used.
     */
    public int discountPermission() {
        int level = 0;
        for (String code : permissions) {
            if (code.startsWith(DISCOUNT_PREFIX)) {
                try {
                    level = Math.max(level, Integer.parseInt(code.substring(DISCOUNT_PREFIX.length())));
                } catch (NumberFormatException ignored) {
                    // not a level code
                }
            }
        }
        return level;
    }

    /**
     * Whether the contract span is picked from the fixed lease terms (the "rentDurationLock"
     * setting of the side's contract preferences).
     */
    public boolean isOpenContractFixed(boolean isOwner) {
        PreferencesResponse.ContractPreference prefs = contract(isOwner);
        if (prefs == null) {
            return false;
        }
        com.google.gson.JsonElement lock = new com.google.gson.Gson().toJsonTree(prefs).getAsJsonObject().get("rentDurationLock");
        return lock != null && lock.isJsonPrimitive() && "1".equals(lock.getAsString());
    }

    public PreferencesResponse getPreference() {
        return preference;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    /**
     * The signed-in user's own entry in the employee list, if present.
     */
    public Employee getDefaultEmployee() {
        int id = UserCache.INSTANCE.getEmployeeId();
        for (Employee employee : employees) {
            if (employee.getEmployeeId() == id) {
                return employee;
            }
        }
        return null;
    }

    private static PreferencesResponse.ContractPreference contract(boolean isOwner) {
        PreferencesResponse p = INSTANCE.preference;
        if (p == null) {
            return null;
        }
        return isOwner ? p.getFlContract() : p.getFmContract();
    }

    public static List<IdentifiableModel> depositList(boolean isOwner) {
        PreferencesResponse.ContractPreference c = contract(isOwner);
        return c == null || c.getDepositList() == null ? new ArrayList<>() : c.getDepositList();
    }

    public static List<IdentifiableModel> addFeeList(boolean isOwner) {
        PreferencesResponse.ContractPreference c = contract(isOwner);
        return c == null || c.getAddFeeList() == null ? new ArrayList<>() : c.getAddFeeList();
    }

    /**
     * Payment cycles of extra fees.
     */
    public static List<CycleModel> feeOnCycleList(boolean isOwner) {
        return FEE_CYCLES;
    }

    /**
     * Rent payment cycles ("付" of "押x付y"), by months; 99 pays all at once.
     */
    public static List<IdentifiableModel> cycleList(boolean isOwner) {
        return CYCLES;
    }

    /**
     * When rent is collected: ids 1 and 5 count days before or after the period starts, the others
     * name a day of the month.
     */
    public static List<IdentifiableModel> advanceList(boolean isOwner) {
        return ADVANCES;
    }

    public static IdentifiableModel getDefaultFmCycle() {
        return CYCLES.get(0);
    }

    public static IdentifiableModel getDefaultFlCycle() {
        return CYCLES.get(0);
    }

    public static IdentifiableModel getDefaultFmAdvance() {
        return ADVANCES.get(0);
    }

    public static IdentifiableModel getDefaultFlAdvance() {
        return ADVANCES.get(0);
    }

    /**
     * The payment methods the company shows for bills.
     */
    public static List<IdentifiableModel> receTypeList(boolean isOwner) {
        List<IdentifiableModel> list = new ArrayList<>();
        PreferencesResponse p = INSTANCE.preference;
        if (p != null && p.getReceType() != null) {
            for (PreferencesResponse.ReceTypeListBean bean : p.getReceType().getBillReceTypeList()) {
                if (bean.isShow()) {
                    list.add(new IdentifiableModel(bean.getId(), bean.getName()));
                }
            }
        }
        return list;
    }

    /**
     * The preferences name no default payment method, so none is preset (callers fall back).
     */
    public static IdentifiableModel getDefaultRaceType(boolean isOwner) {
        return null;
    }

    /**
     * Bill (fee) types from the preferences.
     */
    public static List<IdentifiableModel> billList() {
        List<IdentifiableModel> list = new ArrayList<>();
        PreferencesResponse p = INSTANCE.preference;
        if (p != null && p.getBillList() != null) {
            for (PreferencesResponse.BillListBean bean : p.getBillList()) {
                list.add(new IdentifiableModel(bean.getId(), bean.getName()));
            }
        }
        return list;
    }

    /**
     * The company's city, from the local city table.
     */
    public static CityData getDefaultCity() {
        List<CityData> cities = LitePal.where("cityId = ?", String.valueOf(INSTANCE.cityId)).find(CityData.class);
        return cities.isEmpty() ? null : cities.get(0);
    }
}
