package com.belrelia.dtefmobile;

public class CFuncoesComuns {

    /**
     * Each char up to 0xFF becomes two hex digits, so "A\n" gives "410a", the pairs that
     * StrHexToASCII reads.
     */
    public static String asciiToHex(String asciiValue)
    {
        char[] chars = asciiValue.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++)
        {
            hex.append(String.format("%02x", (int) chars[i]));
        }
        return hex.toString();
    }

    public static String asciiToHex(byte[] asciiValue)
    {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < asciiValue.length; i++)
        {
            // Bytes are signed, so they are masked to give two digits: (byte)0xFF gives "ff".
            hex.append(String.format("%02x", asciiValue[i] & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Reads two digits per char, so "4142" gives "AB". An odd length throws
     * StringIndexOutOfBoundsException at the last pair.
     */
    public static String StrHexToASCII(String hex){
        StringBuilder sb = new StringBuilder();
        for( int i=0 ; i<hex.length() ; i+=2 ){
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);
        }
        return sb.toString();
    }

    public static byte[] ByteHexToASCII(String hex){
        StringBuilder sb = new StringBuilder();
        for( int i=0 ; i<hex.length() ; i+=2 ){
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);
        }
        // getBytes uses the default charset, so chars above 0x7F may become more than one byte.
        return sb.toString().getBytes();
    }

    /**
     * Example: "1F" gives 31. A char outside 0-9 and A-F adds -1 without error, and more than 16
     * digits overflow the long.
     */
    public static long StrHexaToDecimal(String hexa)
    {
        String digits = "0123456789ABCDEF";
        hexa = hexa.toUpperCase();
        long val = 0;
        for (int i = 0; i < hexa.length(); i++)
        {
            char c = hexa.charAt(i);
            int d = digits.indexOf(c);
            val = 16*val + d;
        }
        return val;
    }

    public static boolean isNumeric(String strNum)
    {
        try
        {
            // Accepts anything Double.parseDouble does, such as "1e3", "NaN" and "Infinity". Null
            // returns false.
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException | NullPointerException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Centraliza uma String ((size - len) / 2)
     * <br>  Exemplo: existe uma String com 10 caracteres, size: 16.
     * Executando o centerString ele colocara a String com 3 espacos a esquerda, ficando a cadeia de caracteres centralizada em 16 caracteres
     *
     * @param size - Tamanho total da linha
     * @param s - String que sera centralizada
     * @return String centralizada com espacos
     */
    public static String centerString (int size, String s)
    {
        // Example: 10 chars with size 16 gives calc 13, so 3 spaces on the left, then right
        // padding to 16. A string longer than size comes back unchanged, not cut.
        int calc = (s.length() + (size - s.length()) / 2);
        String centered = String.format("%" + calc + "s", s);

        centered = String.format("%-" + size + "s",centered);

        return centered;
    }

    /**
     * Splits on spaces and joins words into groups, then centers each group in a 16-char line. When
     * the lines need more than the input length rounded up to a multiple of 16 (20 chars allow 32),
     * the input is returned as it is.
     */
    public static String quebrar16(String str){

        int restoMultiplo16 = str.length() % 16;
        int contendorDeEspacos = (restoMultiplo16 > 0) ? ((str.length()/16) + 1): (str.length()/16);
        int tamAmpliado = 16* contendorDeEspacos;

        String[] result = str.split(" ");

        for (int i = 0; i < result.length-1; i++){
            // The test ignores the joining space, so a group can reach exactly 16 chars. A word of
            // 16 or more stays alone and spans several lines.
            if((result[i].length() + result[i + 1].length()) < 16){

                result[i] = result[i] + " " + result[i + 1];
                result[i + 1] = "";

                if(result[i].length() < 16){
                    for (int j = (i + 1); j < result.length; j++){
                        if((result[i].length()+result[j].length()) < 16 && result[j].length() > 0){
                            result[i] = result[i] + " " + result[j];
                            result[j] = "";
                        } else if (result[j].length() > 0) {
                            break;
                        }
                    }
                }
                // Skips the slot just emptied by the join.
                i++;
            }
        }

        String strResult = "";
        for (int i = 0; i < result.length; i++){
            if (result[i].length() > 0) {
                strResult += centerString(16, result[i]);
            }
        }

        // Centering can add lines beyond the input length; the input then goes whole rather than cut.
        if(strResult.length() > tamAmpliado){
            return str;
        }

        return strResult;
    }
}
