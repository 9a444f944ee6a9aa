package capacitor.cordova.android.plugins;

/**
 * Classe para prover acesso aos Resources utilizados pelos plugins.
 */
public final class R {
    private R() {
    }

    public static final class attr {

        public static int autoCompleteValues = 0x7f03002e;

        public static int filter = 0x7f0300e5;

        public static int length = 0x7f030161;

        public static int radioValues = 0x7f03019d;

        public static int spinnerValues = 0x7f0301bb;

        public static int valueOff = 0x7f03022b;

        public static int valueOn = 0x7f03022c;
        private attr() {}
    }

    public static final class dimen {

        public static int activity_horizontal_margin = 0x7f060051;

        public static int activity_vertical_margin = 0x7f060052;
        private dimen() {}
    }

    public static final class drawable {

        public static int linxroxo = 0x7f070079;

        public static int rounded_button = 0x7f07008c;
        private drawable() {}
    }

    public static final class id {

        public static int btnCancela = 0x7f080051;

        public static int btnOK = 0x7f080054;

        public static int edtCodigoSeguranca = 0x7f080075;

        public static int edtMascara = 0x7f080076;

        public static int edtNumero = 0x7f080077;

        public static int edtString = 0x7f080078;

        public static int edtValor = 0x7f080079;

        public static int fragment_container = 0x7f080087;

        public static int section_label = 0x7f0800e1;

        public static int textTerminal = 0x7f080110;

        public static int txtLabelCodigoSeguranca = 0x7f080123;

        public static int txtLabelMascara = 0x7f080124;

        public static int txtLabelString = 0x7f080125;

        public static int txtLabelValor = 0x7f080126;
        private id() {}
    }

    public static final class layout {

        public static int activity_cdposdrvtel = 0x7f0b001d;

        public static int fragment_codigo_seguranca_layout = 0x7f0b0033;

        public static int fragment_inicial_dummy = 0x7f0b0034;

        public static int fragment_limpa_tela_layout = 0x7f0b0035;

        public static int fragment_mascara_layout = 0x7f0b0036;

        public static int fragment_numero_layout = 0x7f0b0037;

        public static int fragment_string_layout = 0x7f0b0039;

        public static int fragment_valor_layout = 0x7f0b003a;

        public static int window_title = 0x7f0b0056;
        private layout() {}
    }

    public static final class raw {

        public static int beep = 0x7f0d0000;

        public static int camera_swap_icon = 0x7f0d0001;

        public static int camera_swap_icon_pressed = 0x7f0d0002;

        public static int flashlight_turn_off_icon = 0x7f0d0003;

        public static int flashlight_turn_off_icon_pressed = 0x7f0d0004;

        public static int flashlight_turn_on_icon = 0x7f0d0005;

        public static int flashlight_turn_on_icon_pressed = 0x7f0d0006;

        public static int ic_btn_search = 0x7f0d0007;

        public static int scan_line_blue = 0x7f0d0008;

        public static int scan_line_white = 0x7f0d0009;

        public static int belritra_logo = 0x7f0d000a;

        public static int belritra_logo2x = 0x7f0d000b;

        public static int belritra_logo3x = 0x7f0d000c;
        private raw() {}
    }

    public static final class string {

        public static int cancel = 0x7f0e002b;

        public static int clear = 0x7f0e002e;

        public static int confirm = 0x7f0e0030;

        public static int dtefmobile_app_name = 0x7f0e0032;

        public static int title_activity_keyboard_alvonia = 0x7f0e0048;

        public static int title_activity_transacao = 0x7f0e004b;
        private string() {}
    }

    public static final class styleable {

        public static int[] PPCompEditText = {0x101014f, 0x1010150, 0x1010220, 0x7f03002e, 0x7f0300e5, 0x7f030161};

        public static int PPCompEditText_android_hint = 1;

        public static int PPCompEditText_android_inputType = 2;

        public static int PPCompEditText_android_text = 0;

        public static int PPCompEditText_autoCompleteValues = 3;

        public static int PPCompEditText_filter = 4;

        public static int PPCompEditText_length = 5;

        public static int[] PPCompRadioGroup = {0x1010150, 0x7f03019d};

        public static int PPCompRadioGroup_android_hint = 0;

        public static int PPCompRadioGroup_radioValues = 1;

        public static int[] PPCompSpinner = {0x1010150, 0x7f0301bb};

        public static int PPCompSpinner_android_hint = 0;

        public static int PPCompSpinner_spinnerValues = 1;

        public static int[] PPCompToggleButton = {0x1010124, 0x1010125, 0x1010150, 0x7f03022b, 0x7f03022c};

        public static int PPCompToggleButton_android_hint = 2;

        public static int PPCompToggleButton_android_textOff = 1;

        public static int PPCompToggleButton_android_textOn = 0;

        public static int PPCompToggleButton_valueOff = 3;

        public static int PPCompToggleButton_valueOn = 4;
        private styleable() {}
    }

    public static final class xml {

        public static int camera_provider_paths = 0x7f110000;
        private xml() {}
    }
}
