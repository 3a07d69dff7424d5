/*
 * Runs one HTTP context whose handle method counts each request, decodes its query string, and
 * sends UploadTransactionImg to a multipart reader and every other name to answer. The returned
 * map is written as Gson JSON with nulls kept; an unknown name gives a -1 message with status 404,
 * and any thrown exception gives status 500. Apart from the upload and four lookup and login
 * names, answer first matches Username and Password against the seeded users. The endpoint methods
 * read and change one shared in-memory state: the Seed lists, transactions and gpsRoutes. A
 * parcel's StatusID becomes at least 1 on manifest receipt, 2 when it is put on a sheet, and 3 or
 * 4 when a transaction is recorded.
 */
package com.prinetec.courierapp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the courier web service (ws.asmx), which cannot be had here: a small HTTP server on
 * a loopback address that answers every endpoint of WebServiceInterface with JSON whose field
 * names are the app's model fields. Its data lives in memory, seeded from standin-seed.json (day
 * offsets from today), and every call does the real work on it. Run on its own with
 * {@code main [port]}; the app finds it through the system property courierapp.ws.url.
 */
public class StandInService {

    // ---------------------------------------------------------------- data
    public static class User { public int ID; public String Username, Password, Name, Permissions, Token, Latitude, Longitude; }
    static class Named { int ID; String Name; int CourierID; }
    static class Customer { int ID; String Name, Mobile, Address, Latitude, Longitude, CityName; }
    static class Manifest { int ID, ManifestNo, ClientID, CourierID, Day, ManifestStatusID; }
    static class Sheet { int SheetNo, CourierID, Day; }
    static class Note { int ManifestDetailsNotesID; double nValue; }
    static class Parcel {
        int ID, ClientID, CustomerID, CourierID, StatusID, Pieces;
        Integer SheetNo, RouteID, ManifestID, ChequeDay, PostpondDay;
        String Barcode;
        int InvoiceNo, InvoiceNo2, InvoiceNo3, InvoiceNo4;
        double InvoiceAmount, InvoiceAmount2, InvoiceAmount3, InvoiceAmount4;
        boolean IsReceived;
        List<Note> ManifestNotes = new ArrayList<>();
    }
    static class Category { int ID, NotificationTypeID; String Details; }
    static class Notification { int ID, UserID, NotificationTypeID, CategoryID, ManifestDetailsID, Day; String Title, Details; boolean Seen; }
    static class InvoiceEntry { int ReportNo, CourierID, ClientID; double CashValue, ChequeValue; }
    static class AuditLine { int ID, ManifestDetailsID; double CashValue, ChequeValue; }
    static class AuditList { int ID, AuditListNo, CourierID, Day; List<AuditLine> Lines = new ArrayList<>(); }
    public static class Transaction { public int ID, ParcelID, CourierID, ReasonID; public String Note; public byte[] Image; }
    static class Stop { int CustomerID, OrderNo, DistanceInM, DurationInSec; }
    static class GpsRoute { int ID, CourierID; String Date; List<Stop> Stops = new ArrayList<>(); }

    public static class Seed {
        public List<User> Users; List<Named> Clients, Reasons, Routes; List<Customer> Customers;
        List<Manifest> Manifests; List<Sheet> DeliverySheets; List<Parcel> Parcels;
        List<Category> Categories; List<Notification> Notifications;
        List<InvoiceEntry> InvoiceEntries; List<AuditList> AuditLists;
    }

    /** Driving speed used to turn a leg's distance into a time: 40 km/h. */
    private static final double METRES_PER_SECOND = 40000.0 / 3600.0;

    public final Seed data;
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<GpsRoute> gpsRoutes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private int received, served;

    public StandInService() {
        InputStream in = StandInService.class.getResourceAsStream("/standin-seed.json");
        data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
    }

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ws.asmx/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ws.asmx/";
    }

    /** How many requests have come in, and whether all have been answered: tests wait on these. */
    public synchronized int received() {
        return received;
    }

    public synchronized boolean answered() {
        return received == served;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String url = new StandInService().start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stand-in web service at " + url);
    }

    // ---------------------------------------------------------------- HTTP
    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            received++;
        }
        Object answer;
        int status = 200;
        try {
            String endpoint = exchange.getRequestURI().getPath().substring("/ws.asmx/".length());
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if ("UploadTransactionImg".equals(endpoint))
                answer = uploadTransactionImg(exchange);
            else
                answer = answer(endpoint, q);
        } catch (Exception e) {
            // as a web service answers an unhandled error, such as a date it cannot read
            status = 500;
            answer = msg(-1, "خطأ في الخادم: " + e);
        }
        if (answer == null) {
            status = 404;
            answer = msg(-1, "not found");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        synchronized (this) {
            served++;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private Object answer(String endpoint, Map<String, String> q) throws ParseException {
        if (endpoint.contains("/")) return null; // a path below ws.asmx/ that names no web method
        switch (endpoint) {
            case "GetClientList":
                return map("Clients", rows(data.Clients, c -> map("ID", c.ID, "Name", c.Name)));
            case "GetNotDeliveredReason":
                return map("Reasons", rows(data.Reasons, r -> map("ID", r.ID, "Name", r.Name)));
            case "Get_NotificationCategories":
                return map("Categories", rows(filter(data.Categories, c -> c.NotificationTypeID == intOf(q, "NotificationTypeID")),
                        c -> map("ID", c.ID, "Details", c.Details)));
            case "Check_Login":
                return checkLogin(q);
        }
        User user = user(q);
        if (user == null)
            return msg(-1, "اسم المستخدم او كلمة السر غير صحيحة");
        switch (endpoint) {
            case "GetManifestList_By_UserName_Password": return manifestList(user, q);
            case "GetManifest_By_ID": return manifest(intOf(q, "ManifestID"));
            case "UpdateManifest": return updateManifest(intOf(q, "ManifestID"), q.get("ManifestDetailsStr"));
            case "GetManifestDetails_By_SheetNo": return sheetItems(user, q);
            case "GetManifestDetails_By_CustomerID": return customerItems(user, intOf(q, "CustomerID"));
            case "Insert_Transaction": return insertTransaction(user, q);
            case "Update_CustomerInfo": return updateCustomer(q);
            case "Generate_GpsRoute": return generateRoute(user, Double.parseDouble(q.get("Latitude")), Double.parseDouble(q.get("Longitude")));
            case "Check_GpsRoute": return checkRoute(user);
            case "GetManifestDetails_OrderedByGps": return routeCustomers(user, intOf(q, "GpsRouteMasterID"));
            case "GetCourierRoutes":
                return map("Routes", rows(filter(data.Routes, r -> r.CourierID == user.ID), r -> map("ID", r.ID, "Name", r.Name)));
            case "GetDeliverySheetItems": return deliverySheetItems(intOf(q, "RouteID"));
            case "Check_Barcode_DeliverySheet": return checkBarcode(q.get("Barcode"));
            case "CreateNewDeliverySheet": return createSheet(user, q.get("BarCodes"));
            case "GetCourierDeliverySheets": return courierSheets(user);
            case "Get_Notifications": return notifications(user, q);
            case "Update_Notification_Seen": return notificationSeen(user, intOf(q, "NotificationID"));
            case "GetInvoiceEntryCompleteByCourier":
                return map("InvoiceEntryCompleteList", rows(filter(data.InvoiceEntries, e -> e.CourierID == user.ID),
                        e -> map("ReportNo", e.ReportNo, "CashValue", e.CashValue, "ChequeValue", e.ChequeValue, "ClientName", client(e.ClientID))));
            case "GetAuditedListsBy_StartDate_EndDate": return auditedLists(user, q);
            case "GetAuditedListDetailsBy_AuditListMasterID": return auditedDetails(user, intOf(q, "AuditListMasterID"));
            case "Update_CourierLocation":
                user.Latitude = q.get("Latitude");
                user.Longitude = q.get("Longitude");
                return msg(1, "تم تحديث الموقع");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- endpoints
    private Object checkLogin(Map<String, String> q) {
        User user = user(q);
        if (user == null) return msg(-1, "اسم المستخدم او كلمة السر غير صحيحة");
        user.Token = q.get("Token");
        return map("ID", user.ID, "Name", user.Name, "Msg", "", "Permissions", user.Permissions);
    }

    private Object manifestList(User user, Map<String, String> q) throws ParseException {
        int clientID = intOf(q, "ClientID");
        Integer from = dayOf(q.get("StartDate")), to = dayOf(q.get("EndDate"));
        List<Object> list = new ArrayList<>();
        for (Manifest m : data.Manifests) {
            if (m.CourierID != user.ID || (clientID != -1 && m.ClientID != clientID)) continue;
            if ((from != null && m.Day < from) || (to != null && m.Day > to)) continue;
            List<Parcel> parcels = filter(data.Parcels, p -> m.ID == value(p.ManifestID));
            list.add(map("ID", m.ID, "ManifestNo", m.ManifestNo, "Packages", parcels.size(), "Pieces", pieces(parcels),
                    "ManifestDate", date(m.Day), "ManifestStatusID", m.ManifestStatusID, "Name", client(m.ClientID)));
        }
        return map("ID", 1, "Msg", "", "ManifestList", list);
    }

    private Object manifest(int manifestID) {
        Manifest m = find(data.Manifests, x -> x.ID == manifestID);
        if (m == null) return map("ManifestStatusID", 0, "Packages", 0, "Pieces", 0, "ClientName", "", "ManifestDetailsList", new ArrayList<>());
        List<Parcel> parcels = filter(data.Parcels, p -> m.ID == value(p.ManifestID));
        return map("ManifestStatusID", m.ManifestStatusID, "Packages", parcels.size(), "Pieces", pieces(parcels),
                "ClientName", client(m.ClientID), "ManifestDetailsList", rows(parcels, p -> {
                    Map<String, Object> row = parcelFields(p);
                    row.put("IsReceived", p.IsReceived);
                    return row;
                }));
    }

    private Object updateManifest(int manifestID, String barcodes) {
        Manifest m = find(data.Manifests, x -> x.ID == manifestID);
        if (m == null) return msg(-1, "المنافيست غير موجود");
        int received = 0;
        for (String barcode : barcodes.split(",")) {
            Parcel p = find(data.Parcels, x -> m.ID == value(x.ManifestID) && x.Barcode.trim().equals(barcode.trim()));
            if (p == null) continue;
            p.IsReceived = true;
            p.StatusID = Math.max(p.StatusID, 1);
            received++;
        }
        m.ManifestStatusID = 2;
        return msg(m.ID, "تم استلام " + received + " طرد واغلاق المنافيست");
    }

    private Object sheetItems(User user, Map<String, String> q) {
        if (hasUnseenNotifications(user))
            return map("ID", -2, "Msg", "لديك تنبيهات غير مقروءة، يرجى قراءتها اولاً", "SheetItems", new ArrayList<>());
        String sheet = q.getOrDefault("SheetNo", "").trim();
        List<Parcel> parcels = filter(data.Parcels, p -> p.CourierID == user.ID && p.SheetNo != null
                && (sheet.isEmpty() || String.valueOf(p.SheetNo).equals(sheet)));
        Comparator<Parcel> order = "SheetNo".equals(q.get("OrderBy"))
                ? Comparator.comparing((Parcel p) -> p.SheetNo)
                : Comparator.comparing((Parcel p) -> customer(p.CustomerID).CityName);
        if ("DESC".equals(q.get("OrderType"))) order = order.reversed();
        parcels.sort(order.thenComparing(p -> p.ID));
        return map("ID", 1, "Msg", "", "SheetItems", rows(parcels, this::sheetItem));
    }

    private Object customerItems(User user, int customerID) {
        List<Parcel> parcels = filter(data.Parcels, p -> p.CourierID == user.ID && p.CustomerID == customerID && p.StatusID == 2);
        return map("ID", 1, "Msg", "", "SheetItems", rows(parcels, this::sheetItem));
    }

    private Object insertTransaction(User user, Map<String, String> q) {
        int parcelID = intOf(q, "ManifestDetailID");
        Parcel p = find(data.Parcels, x -> x.ID == parcelID && x.CourierID == user.ID);
        if (p == null) return msg(-1, "الطرد غير موجود");
        if (p.StatusID != 2) return msg(-1, "الطرد ليس قيد التوزيع");
        Transaction t = new Transaction();
        t.ID = transactions.size() + 1;
        t.ParcelID = p.ID;
        t.CourierID = user.ID;
        t.ReasonID = intOf(q, "NotDeliveredReasonID");
        t.Note = q.get("Note");
        transactions.add(t);
        p.StatusID = t.ReasonID == -1 ? 3 : 4;
        return msg(t.ID, t.ReasonID == -1 ? "تم تسليم الطرد بنجاح" : "تم تسجيل عدم التسليم");
    }

    private Object updateCustomer(Map<String, String> q) {
        Customer c = customer(intOf(q, "CustomerID"));
        if (c == null) return msg(-1, "الزبون غير موجود");
        c.Mobile = q.get("Mobile");
        c.Address = q.get("Address");
        if (!q.getOrDefault("Latitude", "").isEmpty()) {
            c.Latitude = q.get("Latitude");
            c.Longitude = q.get("Longitude");
        }
        return msg(c.ID, "تم حفظ بيانات الزبون");
    }

    /** Orders the courier's customers that still have parcels out by nearest neighbour. */
    private Object generateRoute(User user, double lat, double lon) {
        List<Customer> left = new ArrayList<>();
        for (Parcel p : data.Parcels) {
            Customer c = customer(p.CustomerID);
            if (p.CourierID == user.ID && p.StatusID == 2 && !c.Latitude.isEmpty() && !left.contains(c)) left.add(c);
        }
        gpsRoutes.removeIf(r -> r.CourierID == user.ID && r.Date.equals(date(0)));
        GpsRoute route = new GpsRoute();
        route.ID = gpsRoutes.isEmpty() ? 1 : gpsRoutes.get(gpsRoutes.size() - 1).ID + 1;
        route.CourierID = user.ID;
        route.Date = date(0);
        while (!left.isEmpty()) {
            Customer nearest = null;
            double best = Double.MAX_VALUE;
            for (Customer c : left) {
                double d = metres(lat, lon, Double.parseDouble(c.Latitude), Double.parseDouble(c.Longitude));
                if (d < best) { best = d; nearest = c; }
            }
            Stop stop = new Stop();
            stop.CustomerID = nearest.ID;
            stop.OrderNo = route.Stops.size() + 1;
            stop.DistanceInM = (int) Math.round(best);
            stop.DurationInSec = (int) Math.round(best / METRES_PER_SECOND);
            route.Stops.add(stop);
            left.remove(nearest);
            lat = Double.parseDouble(nearest.Latitude);
            lon = Double.parseDouble(nearest.Longitude);
        }
        gpsRoutes.add(route);
        return msg(route.ID, "تم انشاء المسار");
    }

    private Object checkRoute(User user) {
        if (hasUnseenNotifications(user)) return msg(-2, "لديك تنبيهات غير مقروءة، يرجى قراءتها اولاً");
        GpsRoute route = find(gpsRoutes, r -> r.CourierID == user.ID && r.Date.equals(date(0)));
        return route == null ? msg(-1, "لا يوجد مسار لليوم") : msg(route.ID, "");
    }

    private Object routeCustomers(User user, int routeID) {
        GpsRoute route = find(gpsRoutes, r -> r.ID == routeID && r.CourierID == user.ID);
        List<Object> list = new ArrayList<>();
        if (route != null)
            for (Stop s : route.Stops) {
                Customer c = customer(s.CustomerID);
                boolean delivered = find(data.Parcels, p -> p.CourierID == user.ID && p.CustomerID == c.ID && p.StatusID == 2) == null;
                list.add(map("OrderNo", s.OrderNo, "DurationInSec", s.DurationInSec, "DistanceInM", s.DistanceInM,
                        "CustomerID", c.ID, "GpsRouteMasterID", route.ID, "Name", c.Name, "Latitude", c.Latitude,
                        "Longitude", c.Longitude, "CityName", c.CityName, "isDelivered", delivered));
            }
        return map("GpsCustomersOrderList", list);
    }

    /** A route's parcels that are received and wait for a delivery sheet. */
    private Object deliverySheetItems(int routeID) {
        List<Parcel> parcels = filter(data.Parcels, p -> value(p.RouteID) == routeID && p.StatusID == 1 && p.SheetNo == null);
        return map("ID", 1, "Msg", "", "DeliverySheetItems", rows(parcels, p -> map("ID", p.ID, "Barcode", p.Barcode,
                "Pieces", p.Pieces, "CustomerName", customer(p.CustomerID).Name, "ClientName", client(p.ClientID), "IsSelected", false)));
    }

    private Object checkBarcode(String barcode) {
        Parcel p = find(data.Parcels, x -> x.Barcode.equals(barcode));
        if (p == null) return map("ID", 0, "PackageStatusID", 2, "Msg", "الطرد غير موجود");
        if (p.RouteID != null) return map("ID", p.ID, "PackageStatusID", 1, "Msg", "الطرد على مسار اخر");
        return map("ID", p.ID, "PackageStatusID", 0, "Msg", "");
    }

    private Object createSheet(User user, String barcodes) {
        List<Parcel> parcels = new ArrayList<>();
        for (String barcode : barcodes.split(",")) {
            Parcel p = find(data.Parcels, x -> x.Barcode.equals(barcode.trim()));
            if (p != null) parcels.add(p);
        }
        if (parcels.isEmpty()) return msg(-1, "لا يوجد طرود للحفظ");
        Sheet sheet = new Sheet();
        for (Sheet s : data.DeliverySheets) sheet.SheetNo = Math.max(sheet.SheetNo, s.SheetNo + 1);
        sheet.CourierID = user.ID;
        data.DeliverySheets.add(sheet);
        for (Parcel p : parcels) {
            p.SheetNo = sheet.SheetNo;
            p.CourierID = user.ID;
            p.StatusID = 2;
        }
        return msg(sheet.SheetNo, "تم حفظ كشف التوزيع رقم " + sheet.SheetNo);
    }

    private Object courierSheets(User user) {
        return map("DeliverySheetList", rows(filter(data.DeliverySheets, s -> s.CourierID == user.ID), s -> {
            List<Parcel> parcels = filter(data.Parcels, p -> s.SheetNo == value(p.SheetNo));
            return map("SheetNo", s.SheetNo, "TotalPackages", parcels.size(), "CourierID", s.CourierID,
                    "TotalPieces", pieces(parcels), "tDate", date(s.Day));
        }));
    }

    private Object notifications(User user, Map<String, String> q) throws ParseException {
        int type = intOf(q, "NotificationTypeID"), category = intOf(q, "CategoryID"), status = intOf(q, "Status");
        Integer from = dayOf(q.get("StartDate")), to = dayOf(q.get("EndDate"));
        List<Notification> list = filter(data.Notifications, n -> n.UserID == user.ID && n.NotificationTypeID == type
                && (category == -1 || n.CategoryID == category) && (status == -1 || n.Seen == (status == 1))
                && (from == null || n.Day >= from) && (to == null || n.Day <= to));
        return map("Notifications", rows(list, n -> map("ID", n.ID, "ManifestDetailsID", n.ManifestDetailsID, "UserID", n.UserID,
                "Title", n.Title, "Details", n.Details, "NotificationTime", date(n.Day), "Seen", n.Seen)));
    }

    private Object notificationSeen(User user, int notificationID) {
        Notification n = find(data.Notifications, x -> x.ID == notificationID && x.UserID == user.ID);
        if (n == null) return msg(-1, "التنبيه غير موجود");
        n.Seen = true;
        return msg(n.ID, "");
    }

    private Object auditedLists(User user, Map<String, String> q) throws ParseException {
        Integer from = dayOf(q.get("StartDate")), to = dayOf(q.get("EndDate"));
        List<AuditList> lists = filter(data.AuditLists, a -> a.CourierID == user.ID
                && (from == null || a.Day >= from) && (to == null || a.Day <= to));
        return map("AuditedLists", rows(lists, a -> {
            double cash = 0, cheque = 0;
            for (AuditLine l : a.Lines) { cash += l.CashValue; cheque += l.ChequeValue; }
            return map("ID", a.ID, "AuditListNo", a.AuditListNo, "AuditListDate", date(a.Day), "CashValue", cash, "ChequeValue", cheque);
        }));
    }

    private Object auditedDetails(User user, int auditListID) {
        AuditList a = find(data.AuditLists, x -> x.ID == auditListID && x.CourierID == user.ID);
        return map("AuditedDetailsList", rows(a == null ? new ArrayList<AuditLine>() : a.Lines, l -> {
            Parcel p = find(data.Parcels, x -> x.ID == l.ManifestDetailsID);
            return map("ID", l.ID, "AuditListMasterID", a.ID, "ManifestDetailsID", l.ManifestDetailsID,
                    "CashValue", l.CashValue, "ChequeValue", l.ChequeValue, "Barcode", p.Barcode, "CustomerName", customer(p.CustomerID).Name);
        }));
    }

    /** multipart/form-data with the image part TransactionImg and the field TransID. */
    private Object uploadTransactionImg(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String transID = null;
        byte[] image = null;
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) break;
            String part = text.substring(start + boundary.length(), next);
            int headerEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (headers.contains("name=\"TransID\"")) transID = content;
            if (headers.contains("name=\"TransactionImg\"")) image = content.getBytes(StandardCharsets.ISO_8859_1);
            start = next;
        }
        String id = transID;
        Transaction t = id == null ? null : find(transactions, x -> String.valueOf(x.ID).equals(id.trim()));
        if (t == null || image == null || image.length == 0) return msg(-1, "لم يتم حفظ الصورة");
        t.Image = image;
        return msg(t.ID, "تم حفظ الصورة");
    }

    // ---------------------------------------------------------------- helpers
    private User user(Map<String, String> q) {
        return find(data.Users, u -> u.Username.equals(q.get("Username")) && u.Password.equals(q.get("Password")));
    }

    /** Unseen notifications of the type that the notifications screen shows (2). */
    private boolean hasUnseenNotifications(User user) {
        return find(data.Notifications, n -> n.UserID == user.ID && n.NotificationTypeID == 2 && !n.Seen) != null;
    }

    private Customer customer(int id) {
        return find(data.Customers, c -> c.ID == id);
    }

    private String client(int id) {
        Named c = find(data.Clients, x -> x.ID == id);
        return c == null ? "" : c.Name;
    }

    private Map<String, Object> parcelFields(Parcel p) {
        Map<String, Object> row = map("ID", p.ID, "Barcode", p.Barcode,
                "InvoiceNo", p.InvoiceNo, "InvoiceNo2", p.InvoiceNo2, "InvoiceNo3", p.InvoiceNo3, "InvoiceNo4", p.InvoiceNo4,
                "InvoiceAmount", p.InvoiceAmount, "InvoiceAmount2", p.InvoiceAmount2, "InvoiceAmount3", p.InvoiceAmount3,
                "InvoiceAmount4", p.InvoiceAmount4, "Pieces", p.Pieces, "CustomerName", customer(p.CustomerID).Name,
                "ManifestNotes", p.ManifestNotes);
        // JSON dates as the service writes a local date: /Date(milliseconds+zone offset)/
        row.put("ChequeDate", p.ChequeDay == null ? "" : "/Date(" + day(p.ChequeDay).getTime()
                + new SimpleDateFormat("Z", Locale.ENGLISH).format(day(p.ChequeDay)) + ")/");
        return row;
    }

    private Map<String, Object> sheetItem(Parcel p) {
        Customer c = customer(p.CustomerID);
        Map<String, Object> row = parcelFields(p);
        row.putAll(map("CustomerID", String.valueOf(c.ID), "Mobile", c.Mobile, "Latitude", c.Latitude, "Longitude", c.Longitude,
                "Address", c.Address, "LastPackageStatusID", p.StatusID, "ClientName", client(p.ClientID), "SheetNo", p.SheetNo,
                "PostpondDate", p.PostpondDay == null ? "" : date(p.PostpondDay)));
        return row;
    }

    private static int pieces(List<Parcel> parcels) {
        int n = 0;
        for (Parcel p : parcels) n += p.Pieces;
        return n;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    private static String date(int offset) {
        return new SimpleDateFormat("dd-MM-yyyy").format(day(offset));
    }

    /**
     * The day offset from today of a d-M-yyyy date in Western digits, or null for an empty one (an
     * open side); other digits are refused, as the service's date parsing refuses them.
     */
    private static Integer dayOf(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) return null;
        if (!text.trim().matches("[0-9]{1,2}-[0-9]{1,2}-[0-9]{4}")) throw new ParseException(text, 0);
        SimpleDateFormat f = new SimpleDateFormat("d-M-yyyy");
        long days = Math.round((f.parse(text.trim()).getTime() - f.parse(f.format(new Date())).getTime()) / 86400000.0);
        return (int) days;
    }

    private static int intOf(Map<String, String> q, String key) {
        return Integer.parseInt(q.getOrDefault(key, "-1").trim());
    }

    private static int value(Integer i) {
        return i == null ? 0 : i;
    }

    private static Map<String, Object> msg(int id, String text) {
        return map("ID", id, "Msg", text);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    interface Test<T> { boolean ok(T t); }
    interface Row<T> { Object of(T t); }

    private static <T> List<T> filter(List<T> list, Test<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (test.ok(t)) out.add(t);
        return out;
    }

    private static <T> T find(List<T> list, Test<T> test) {
        for (T t : list) if (test.ok(t)) return t;
        return null;
    }

    private static <T> List<Object> rows(List<T> list, Row<T> row) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(row.of(t));
        return out;
    }
}
