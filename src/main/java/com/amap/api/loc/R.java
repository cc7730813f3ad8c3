package com.amap.api.loc;

public final class R {

    public static final class id {
        public static final int GeoPoint = 2131296278;
        public static final int Geocoder = 2131296279;
        public static final int PoiOverlay = 2131296287;
        public static final int PoiOverlay_New = 2131296288;
        public static final int Route = 2131296289;
        public static final int RouteOverlay = 2131296290;
        public static final int about = 2131296297;
        public static final int aimto = 2131296320;
        public static final int aimto_m = 2131296321;
        public static final int aimto_r = 2131296322;
        public static final int exit = 2131296403;
        public static final int locate = 2131296529;
        public static final int mapstate = 2131296533;
        public static final int overlay = 2131296558;
        public static final int removerlay = 2131296582;
        public static final int scrollby = 2131296603;
        public static final int scrollby_ = 2131296604;
        public static final int search = 2131296605;
        public static final int zoominFix = 2131296766;
        public static final int zoomoutFix = 2131296767;
    }

    public static final class attr {
        public static final int userAgent = 2130969030;
    }

    public static final class menu {
        public static final int menu = 2131492864;
        public static final int menu_main = 2131492865;
    }

    public static final class drawable {
        public static final int badge_qld = 2131230811;
        public static final int calculate_0 = 2131230821;
        public static final int calculate_1 = 2131230822;
        public static final int calculate_11 = 2131230823;
        public static final int calculate_2 = 2131230824;
        public static final int custom_info_bubble = 2131230828;
        public static final int dip = 2131230835;
        public static final int driving = 2131230837;
        public static final int driving_1 = 2131230838;
        public static final int driving_down = 2131230839;
        public static final int driving_focused = 2131230840;
        public static final int exit = 2131230844;
        public static final int groundoverlay = 2131230885;
        public static final int help = 2131230886;
        public static final int icon = 2131230947;
        public static final int loc = 2131230961;
        public static final int marker = 2131230962;
        public static final int poi_1 = 2131230989;
        public static final int popup = 2131230990;
        public static final int search_0 = 2131230994;
        public static final int search_1 = 2131230995;
        public static final int search_11 = 2131230996;
        public static final int search_2 = 2131230997;
        public static final int transit = 2131231103;
        public static final int transit_1 = 2131231104;
        public static final int transit_down = 2131231105;
        public static final int transit_focused = 2131231106;
        public static final int walk = 2131231107;
        public static final int walk_1 = 2131231108;
        public static final int walk_down = 2131231109;
        public static final int walk_focused = 2131231110;
    }

    public static final class string {
        public static final int alpha = 2131623965;
        public static final int animate = 2131623966;
        public static final int app_name = 2131623967;
        public static final int basic_description = 2131623969;
        public static final int basic_map = 2131623970;
        public static final int camera_demo = 2131623972;
        public static final int camera_description = 2131623973;
        public static final int clear_map = 2131623975;
        public static final int compass = 2131623976;
        public static final int custom_info_contents = 2131623977;
        public static final int custom_info_window = 2131623978;
        public static final int default_info_window = 2131623980;
        public static final int demo_title = 2131623981;
        public static final int down_arrow = 2131623982;
        public static final int drag_melbourne = 2131623983;
        public static final int events_demo = 2131623984;
        public static final int events_description = 2131623985;
        public static final int fill_alpha = 2131623986;
        public static final int fill_hue = 2131623987;
        public static final int go_to_bondi = 2131623988;
        public static final int go_to_sydney = 2131623989;
        public static final int groundoverlay_demo = 2131623990;
        public static final int groundoverlay_description = 2131623991;
        public static final int hello_world = 2131623993;
        public static final int hue = 2131623995;
        public static final int hybrid = 2131623996;
        public static final int layers_demo = 2131623997;
        public static final int layers_description = 2131623998;
        public static final int left_arrow = 2131623999;
        public static final int locationsource_demo = 2131624005;
        public static final int locationsource_description = 2131624006;
        public static final int map_not_ready = 2131624007;
        public static final int marker_demo = 2131624008;
        public static final int marker_description = 2131624009;
        public static final int menu_settings = 2131624010;
        public static final int move_the_camera = 2131624028;
        public static final int multi_map_demo = 2131624029;
        public static final int multi_map_description = 2131624030;
        public static final int my_location = 2131624031;
        public static final int mylocation_button = 2131624032;
        public static final int mylocation_layer = 2131624033;
        public static final int no_demos = 2131624034;
        public static final int normal = 2131624036;
        public static final int options_demo = 2131624037;
        public static final int options_description = 2131624038;
        public static final int polygon_demo = 2131624044;
        public static final int polygon_description = 2131624045;
        public static final int polyline_demo = 2131624046;
        public static final int polyline_description = 2131624047;
        public static final int programmatic_demo = 2131624048;
        public static final int programmatic_description = 2131624049;
        public static final int properties_sydney_polygon = 2131624050;
        public static final int properties_sydney_polyline = 2131624051;
        public static final int raw_mapview_demo = 2131624052;
        public static final int raw_mapview_description = 2131624053;
        public static final int reset_map = 2131624056;
        public static final int retain_map = 2131624057;
        public static final int retain_map_description = 2131624058;
        public static final int right_arrow = 2131624059;
        public static final int rotate = 2131624060;
        public static final int satellite = 2131624061;
        public static final int scroll = 2131624062;
        public static final int stop_animation = 2131624231;
        public static final int stroke_width = 2131624232;
        public static final int tap_instructions = 2131624234;
        public static final int terrain = 2131624235;
        public static final int tile_overlay_demo = 2131624236;
        public static final int tile_overlay_description = 2131624237;
        public static final int tilt = 2131624238;
        public static final int traffic = 2131624240;
        public static final int transparency = 2131624241;
        public static final int uisettings_demo = 2131624242;
        public static final int uisettings_description = 2131624243;
        public static final int up_arrow = 2131624244;
        public static final int width = 2131624257;
        public static final int zoom_buttons = 2131624259;
        public static final int zoom_gestures = 2131624260;
        public static final int zoom_in = 2131624261;
        public static final int zoom_out = 2131624262;
    }

    public static final class styleable {
        public static final int[] autonavimapview = {R.attr.userAgent};
        public static final int autonavimapview_userAgent = 0;
    }

    public static final class array {
        public static final int layers_array = 2130903040;
    }
}
