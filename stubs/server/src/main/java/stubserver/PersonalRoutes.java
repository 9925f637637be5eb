// Stand-in for the app's backend: cars, passengers, collections and support.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds: "car" (a user's own car: car_type, car_number), "rider" (a frequent passenger: type 1 adult,
 * 2 child; username, sex 1/2, id_card, remark, age, height). Collections are the "collect" records
 * {target, target_id, user_id} that HomeRoutes keeps too ("news"; "driver" here).
 */
final class PersonalRoutes {

    static void register(StandInServer s) {
        s.seed("seed-personal.json");

        // The user's cars, oldest first.
        s.route("v1/user/getUserCarList", r -> r.page(mine(r, "car", null)));

        s.route("v1/user/addUserCar", r -> {
            JsonObject car = new JsonObject();
            car.addProperty("user_id", Store.l(r.user(), "user_id"));
            fillCar(r, car);
            r.store.add("car", car);
            r.msg = "添加成功";
            return car;
        });

        s.route("v1/user/editUserCar", r -> {
            JsonObject car = own(r, "car", "车辆不存在");
            fillCar(r, car);
            r.msg = "修改成功";
            return car;
        });

        s.route("v1/user/delUserCar", r -> {
            r.store.remove("car", Store.s(own(r, "car", "车辆不存在"), "car_id"));
            r.msg = "删除成功";
            return null;
        });

        // The user's passengers of one type (1 adult, 2 child), oldest first.
        s.route("v1/user/getUserRiderList", r -> r.page(mine(r, "rider", riderType(r))));

        s.route("v1/user/addUserRider", r -> {
            JsonObject rider = new JsonObject();
            rider.addProperty("user_id", Store.l(r.user(), "user_id"));
            rider.addProperty("type", riderType(r));
            fillRider(r, rider);
            r.store.add("rider", rider);
            r.msg = "添加成功";
            return rider;
        });

        s.route("v1/user/editUserRider", r -> {
            JsonObject rider = own(r, "rider", "乘客不存在");
            fillRider(r, rider);
            r.msg = "修改成功";
            return rider;
        });

        s.route("v1/user/delUserRider", r -> {
            r.store.remove("rider", Store.s(own(r, "rider", "乘客不存在"), "rider_id"));
            r.msg = "删除成功";
            return null;
        });

        // Collected drivers, last collected first (DriverBean: price per day, car, labels).
        s.route("v1/user/getCollectDriverList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : collects(r, "driver")) {
                JsonObject d = r.store.get("driver", Store.s(c, "target_id"));
                if (d != null) {
                    out.add(CharterRoutes.driverView(r, d, false));
                }
            }
            return r.page(out);
        });

        // Collected news, last collected first.
        s.route("v1/user/getCollectNews", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : collects(r, "news")) {
                JsonObject n = r.store.get("news", Store.s(c, "target_id"));
                if (n != null) {
                    JsonObject v = n.deepCopy();
                    v.addProperty("is_collect", 1);
                    out.add(v);
                }
            }
            return r.page(out);
        });

        // Collect (type 1) or uncollect (type 2) a driver.
        s.route("v1/index/opCollectDriver", r -> {
            JsonObject user = r.user();
            JsonObject d = r.store.get("driver", r.need("driver_id", "缺少司机"));
            if (d == null) {
                throw Req.refuse("司机不存在");
            }
            String driverId = Store.s(d, "driver_id");
            JsonObject mine = HomeRoutes.collectOf(r, user, "driver", driverId);
            if ("2".equals(r.p("type"))) {
                if (mine == null) {
                    throw Req.refuse("未收藏该司机");
                }
                r.store.remove("collect", Store.s(mine, "collect_id"));
                r.msg = "已取消收藏";
            } else {
                if (mine != null) {
                    throw Req.refuse("已收藏该司机");
                }
                HomeRoutes.collect(r, user, "driver", driverId);
                r.msg = "收藏成功";
            }
            return null;
        });
    }

    /** The user's records of a kind (of one rider type when type is given), oldest first. */
    private static List<JsonObject> mine(Req r, String kind, String type) {
        String userId = Store.s(r.user(), "user_id");
        return r.store.where(kind, x -> userId.equals(Store.s(x, "user_id"))
                && (type == null || type.equals(Store.s(x, "type"))));
    }

    /** The user's record named by "&lt;kind&gt;_id"; refuses when there is none. */
    private static JsonObject own(Req r, String kind, String missing) {
        JsonObject x = r.store.get(kind, r.need(kind + "_id", missing));
        if (x == null || !Store.s(r.user(), "user_id").equals(Store.s(x, "user_id"))) {
            throw Req.refuse(missing);
        }
        return x;
    }

    private static void fillCar(Req r, JsonObject car) {
        String type = filled(r, "car_type", "请输入车型");
        String number = filled(r, "car_number", "请输入车牌号").toUpperCase();
        // A plate: the province's character, a letter, then 5 (6 for a new-energy car) letters or digits.
        if (!number.matches("[\\u4e00-\\u9fa5][A-Z][·.]?[A-Z0-9]{5,6}")) {
            throw Req.refuse("车牌号格式不正确");
        }
        String carId = Store.s(car, "car_id");
        String userId = Store.s(r.user(), "user_id");
        for (JsonObject other : r.store.where("car", x -> userId.equals(Store.s(x, "user_id")))) {
            if (!Store.s(other, "car_id").equals(carId) && plain(Store.s(other, "car_number")).equals(plain(number))) {
                throw Req.refuse("该车牌号已添加");
            }
        }
        car.addProperty("car_type", type);
        car.addProperty("car_number", number);
    }

    /** A field trimmed; refuses when it is missing or blank. */
    private static String filled(Req r, String name, String msgIfBlank) {
        String v = r.need(name, msgIfBlank).trim();
        if (v.isEmpty()) {
            throw Req.refuse(msgIfBlank);
        }
        return v;
    }

    private static String plain(String plate) {
        return plate.replaceAll("[·.]", "");
    }

    private static String riderType(Req r) {
        String type = r.need("type", "缺少乘客类型");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw Req.refuse("乘客类型不正确");
        }
        return type;
    }

    private static void fillRider(Req r, JsonObject rider) {
        String name = filled(r, "username", "请输入姓名");
        String sex = r.need("sex", "请选择性别");
        String card = filled(r, "id_card", "请输入身份证号").toUpperCase();
        // Only the form is checked: 17 digits then a digit or X, or 15 digits. The 18th character
        // is not tested against the check digit that GB 11643 derives from the first 17.
        if (!card.matches("\\d{17}[\\dX]|\\d{15}")) {
            throw Req.refuse("身份证号格式不正确");
        }
        rider.addProperty("username", name);
        rider.addProperty("sex", sex);
        rider.addProperty("id_card", card);
        rider.addProperty("remark", r.p("remark", ""));
        rider.addProperty("age", r.p("age", ""));
        rider.addProperty("height", r.p("height", ""));
    }

    /** The user's collect records of a target kind, last collected first. */
    private static List<JsonObject> collects(Req r, String target) {
        String userId = Store.s(r.user(), "user_id");
        List<JsonObject> list = r.store.where("collect", c -> target.equals(Store.s(c, "target"))
                && userId.equals(Store.s(c, "user_id")));
        list.sort((a, b) -> Long.compare(Store.l(b, "collect_id"), Store.l(a, "collect_id")));
        return list;
    }

    private PersonalRoutes() {
    }
}
