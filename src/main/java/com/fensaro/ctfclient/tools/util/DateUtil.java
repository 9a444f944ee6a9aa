package com.fensaro.ctfclient.tools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /** Milissegundos por dia (constante interna). */
    private static final long MSEC_PER_DAY = 1000 * 60 * 60 * 24;
    /** Milissegundos por hora (constante interna). */
    private static final long MSEC_PER_HOUR = 1000 * 60 * 60;

    /**
     * Compara o dia, mes e ano de duas datas.<br>
     * <br>
     * Para valores nulos, sempre REjeita a comparação entre datas (ainda que
     * ambas sejam nulas.)
     * 
     * @param date1
     * @param date2
     * @return true somente se as duas datas forem definidas (não-nulas) e
     *         tiverem o mesmo dia, mes e ano.
     */
    public static boolean equalsData(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        // Uses the default time zone and locale, so the "same day" test depends on the machine's
        // zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int dia1 = cal.get(Calendar.DAY_OF_MONTH);
        int mes1 = cal.get(Calendar.MONTH);
        int ano1 = cal.get(Calendar.YEAR);
        cal.setTime(date2);
        int dia2 = cal.get(Calendar.DAY_OF_MONTH);
        int mes2 = cal.get(Calendar.MONTH);
        int ano2 = cal.get(Calendar.YEAR);
        return dia1 == dia2 && mes1 == mes2 && ano1 == ano2;
    }

    /**
     * Calcula a diferenca em dias entre duas datas<br>
     * 
     * As horas são ignoradas no calculo.
     * 
     * Se a primeira data for maior que a segunda, o resultado será positivo.
     * Caso contrário, será zero ou negativo.
     * 
     * @param date1
     * @param date2
     * @return Dias de diferença.
     */
    public static int diferencaDias(Date date1, Date date2) {
        Date adj1 = removerHora(date1);
        Date adj2 = removerHora(date2);
        long diff = adj1.getTime() - adj2.getTime();

        // Rounding to the nearest whole day absorbs the hour gained or lost at daylight-saving changes.
        return (int) Math.round(diff / (double) MSEC_PER_DAY);
    }

    /**
     * Transforma uma data em outra similar com horário zerado.
     * 
     * @param original
     * @return Objeto {@link Date} da mesma data, porém com o horário zerado
     *         (todos os campos em zero).
     */
    public static Date removerHora(Date original) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(original);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static String parse(Date data, String format) {
        if (data == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on every call because SimpleDateFormat is not
            // thread-safe. An invalid pattern is caught and yields null.
            SimpleDateFormat f = new SimpleDateFormat(format);
            return f.format(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String parseToString(String data, String format) {
        if (data == null) {
            return null;
        }

        String retorno = null;

        retorno = parse(parse(data, format), format);

        return retorno;
    }

    public static Date parse(String data, String format) {
        if (StringUtil.isEmpty(data)) {
            return null;
        }

        Date retorno = null;
        try {
            // Default lenient parsing accepts out-of-range fields, such as day 32, by rolling them
            // over. Unparseable text yields null.
            SimpleDateFormat f = new SimpleDateFormat(format);
            retorno = f.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retorno;
    }

}
