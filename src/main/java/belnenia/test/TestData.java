/*
 * Holds fixed test material as public static final String constants: certificate texts, private
 * key texts and password strings, grouped into three sets by the name prefix each set shares. No
 * methods act on these values and none of them change at run time. Every field is set from string
 * literals alone, so each is a compile-time constant that callers read straight through the class
 * name, with no set-up step and no required order of access.
 */
package belnenia.test;

/**
 * The class has only static constant fields and the implicit public no-argument constructor, so an
 * instance offers nothing that the class name does not already reach. Each field is a constant
 * variable in the Java sense, so the compiler copies its value into every class that reads it.
 * After changing a value here, recompile all readers, or they keep the old text with no error at
 * run time.
 */
public class TestData {
    /*
     belnenia
     */
    public static final String BELNENIA_TEST_2013_SIGN_CERT =
                    "MIIFijCCBHKgAwIBAgIEWYHSVDANBgkqhkiG9w0BAQsFADBPMQswCQYDVQQGEwJ" +
                    "LUjESMBAGA1UECgwJVHJhZGVTaWduMRUwEwYDVQQLDAxBY2NyZWRpdGVkQ0ExFT" +
                    "ATBgNVBAMMDFRyYWRlU2lnbkNBMjAeFw0xMjA3MDQwNjIzMDJaFw0xMzA3MDYwN" +
                    "TUyMDlaMGExCzAJBgNVBAYTAktSMRIwEAYDVQQKDAlUcmFkZVNpZ24xEzARBgNV" +
                    "BAsMCkxpY2Vuc2VkQ0ExDjAMBgNVBAsMBUtUTkVUMRkwFwYDVQQDDBDthYzsiqT" +
                    "tirgoS1RORVQpMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvPExzL5" +
                    "m+anrkH+gg1CFfG3RhdP/dtN184idc1Jo5HjppkDQ28zy5Fv3/zecepIFjrXa6E" +
                    "7RaiuB+fPZ9+NPLPTelJu9oIXcc4ki0T3hNUTA7j49jBP+Lvvq0kS1wSmZCsDxg" +
                    "u3IYeHm3GRHNsKt4F8dVluyAi/CEwPOnRR1PEHkCPVzaypVan9pln4kh8nBP23E" +
                    "k0MIvBfYjDUSSGW72AsKJyHB3hNtCQWRlcYyKgg+ihDUcX0mWNdBIE8WgM2oAj5" +
                    "roNwQOcuX1OSROY1lgu7jmb+mqSFz8KJ8RIqYcWB802EeU3mASL74pqCbElDmkQ" +
                    "EZiVzFmGbIQYM6oURMlwIDAQABo4ICWjCCAlYwgY8GA1UdIwSBhzCBhIAUTV1WC" +
                    "gcD34PK89Vtjxn8EqyQooqhaKRmMGQxCzAJBgNVBAYTAktSMQ0wCwYDVQQKDARL" +
                    "SVNBMS4wLAYDVQQLDCVLb3JlYSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSBDZW5" +
                    "0cmFsMRYwFAYDVQQDDA1LSVNBIFJvb3RDQSA0ggIQCTAdBgNVHQ4EFgQUe3ektBh" +
                    "bm75fTFRGnMHh55ACIswwDgYDVR0PAQH/BAQDAgbAMHoGA1UdIAEB/wRwMG4wbA" +
                    "YJKoMajJpMAQEDMF8wLgYIKwYBBQUHAgIwIh4gx3QAIMd4yZ3BHLKUACCs9cd4x" +
                    "3jJncEcACDHhbLIsuQwLQYIKwYBBQUHAgEWIWh0dHA6Ly93d3cudHJhZGVzaWdu" +
                    "Lm5ldC9jcHMuaHRtbDBoBgNVHREEYTBfoF0GCSqDGoyaRAoBAaBQME4MCe2FjOy" +
                    "KpO2KuDBBMD8GCiqDGoyaRAoBAQEwMTALBglghkgBZQMEAgGgIgQgUCC6GCptgXg" +
                    "iyPT1lWK3M+7zdNOD6uIvWkSICZxhg6AwZQYDVR0fBF4wXDBaoFigVoZUbGRhcD" +
                    "ovL2xkYXAudHJhZGVzaWduLm5ldDozODkvY249Y3JsMWRwNjAsb3U9Y3JsZHAyL" +
                    "G91PUFjY3JlZGl0ZWRDQSxvPVRyYWRlU2lnbixjPUtSMEYGCCsGAQUFBwEBBDow" +
                    "ODA2BggrBgEFBQcwAYYqaHR0cDovL29jc3AudHJhZGVzaWduLm5ldDoxODAwMC9" +
                    "PQ1NQU2VydmVyMA0GCSqGSIb3DQEBCwUAA4IBAQA/g4SEXMZOHsY7MA6npjGukUw" +
                    "wJHhpBtcPIFxTqxHIP417/I2r2IZ/GlT0EiH0HAPkc6nYoWpo6At0JfGHE9jxgg" +
                    "7+R/b6AO3wXOOByZ8TEXBT5Av/6RDipCtkcaxoc3foo/rvno0kbRZoIuBedw9Au" +
                    "N1vwA7lH+P4wt12WY8xKcKLk3IGj3Mx5TPqQSNT0yypg9vbUF3kIyhnL4U5gBqY" +
                    "EyhYk0mmyIgp2djTC6uE2vzSyCBc87dGrgxRlvwee7Iznq8q+wQc1/M3dYBDiTS" +
                    "zFjLewrnzMxmBCcYNRCnFRtcu2NdbDbgmuYPqcXQeSUkVLEvl4SE7w0w6jP75+D" +
                    "f2";

    /**
     * The compiler joins the quoted pieces with nothing between them, so the value contains no
     * spaces or line breaks, and where each piece splits carries no meaning. When editing, keep
     * every piece inside its quotes with a plus sign between pieces. Any stray character,
     * including a space, becomes part of the key text, and the file still compiles. The trailing
     * equals sign in the last piece is part of the value and must be kept.
     */
    public static final String BELNENIA_TEST_2013_SIGN_PRIVKEY =
                    "MIIFPjBIBgkqhkiG9w0BBQ0wOzAbBgkqhkiG9w0BBQwwDgQIbc2v5UAPe6YCAgQ" +
                    "AMBwGCCqDGoyaRAEEBBCGhPc9Oxm+oZvCTuwi20sfBIIE8GjsMhH2wgbjIaOwHii" +
                    "pO2tDDkaKhtYCSugTnpgl/eff2gez7x2fb53Mi4w4K1vgBk0Aj+my455GHDAQB5" +
                    "B5+LDXRwVxjrrOoiJregTjV5Xuxorzp5scGqEsIaB8q2wye2S7tOC2CFRD3dgs7" +
                    "UuiUXnHvEQDuJJqyomEeIbnwKfu2Ya0Hrs/MSEoMAVStlIdefuzDaapNEYWx0/N" +
                    "NWwb6imyRuQ7xKMjrTngdC7eWa4Fkddr4o+kOJCQ58qFmgZ21UI9O5QwU4SAswS" +
                    "FR7dH+Bnnj30loVsPEWimAnnWcz239OJaOFUh0qpXAS+AtzeV/hiFCJE95/xYjN" +
                    "DZf92HlT/ZpT/EPa/EIyEe2XPHybjCPhlDOFQxxCDaRpCvEGKk4EHPlQiJU7Yo/" +
                    "R2hVD4UrDYrUUkb5fkz9zlrbfYJltW54qPdf+SLIln9z+ImyM7cMqkALyIlkCD7" +
                    "cq7rLlBV574A/gyUI0xbh5PiKT9nVq5vIe6ML3rSctZK2gB2RIXfMuTQ42uhud7" +
                    "l+49b7OlY05hNnJIpVjbiYKKsn6LHVEwv785FZn165PN27sSa+s5alMJixkBWie" +
                    "/fPpYsZzuHi9SOzs4nq/7LDs4uRhM3vB5+ljetwauhXQ2N7F6X/3eHleCJKGmzYW" +
                    "4Olm0pz/jIPn/DTYWrOpCez3SLXdf8W4Ja+g1ebwiuB3Pkwt5xB+dj8ueqge3+v" +
                    "UIrlxJEBIXUOGunc/0aaWD3keP6+byWYcc4Zn7OIZGbDVpHrn7DDGy/odIs0zQ/" +
                    "XBM+LQySbk59+UaT/Xb3XF7D2nc4K9vw+IUO3NZV4mkUBiBIr2IsL0f3I2yBLLD" +
                    "nV3ko2r1pRqk/MG54pIVJvCaRzrBpSe8eq3GVdQI+fQngKojSyQIFBd4vlaN3P+" +
                    "pZkcwQjH+KXD2RCyVPo8ZT6yVoS6gkMDiHEFtLd8lIEb15NUUxkfANTm4RypeUj" +
                    "JeGOMmHm88JSgd+rT1tCgnX9u1Z/47h6fFWoq+njjESRTO+rUXRttPg10Oc7nQo" +
                    "t6Dae3Jxh/Asz32CvOvxRZNKyNlLeWPA3Z3CZsAC9VmBCge0Sd/SUbhy0hWgRLp" +
                    "JF482KvAwHOtu/5aH1+kEEWnbIT9V2sJOhzfv7ZLwcRikIPCIlviddMJg/OAU69" +
                    "o8hUd6CcvIYy+3SET/pG4Mqbz7kNjT4QNot6AtyTKQFjtLVT+rjAa7rcaonKCpy" +
                    "LV8bQ/2nUyCqPFRYhQTeyn7Xh7sGwDfqfYiXW0Vyt1EErvwqEqogtFe3krvMMPh" +
                    "zWNmoSXq3SUpGWI/JJ/c5dsBwpkIFbrHGtiGkHBzrniqdzJvYQdihuKR0menuJ5" +
                    "emAYI//MeEEiRx19cCGfK2FVju6WgiiaGM7cEbMtRHNeJpc5KzYTnO2NnHLmLN7" +
                    "XhBMn0i+OzRe1Uyv+gi4b/qfhF5Kyyx1B3Rh38Oa6jaPHqpO+LhsmMRFte1iCz3" +
                    "hjO7mSU1Lg/G2ukx5jmYwlT8hgcdQVuTHK7LbPdTqgZTMxa8gXQ/TD7SmLpyzn7" +
                    "AOr5DWnjbESJuaNasQzJlDZljZ219R/fRHeFHw3Ox7ia6FSZ9v7i5i+7SUombVG" +
                    "fiwo/OMGcZ75D6pC2TtqsquuixsgnX53983lVtrP/hJYA0hd89bS19VaIB8xKxv" +
                    "VI7oD/43OsNiAud8Me7shqLJSwm7o=";

    /**
     * The name ties this value to the BELNENIA_TEST_2013_SIGN certificate and key above.
     * Replacing that key text without this value, or the reverse, breaks that pairing.
     */
    public static final String BELNENIA_TEST_2013_SIGN_PWD = "asdfasdf";

    /**
     * This text belongs with the KM key and password further down, not with the SIGN set just
     * above it. The two certificate texts share long runs of identical characters, so a glance at
     * part of the text does not tell them apart. All of these fields are plain String constants,
     * so a test that passes the SIGN text where this one is expected still compiles and only fails
     * when it runs. Compare whole values when checking which certificate a test uses.
     */
    public static final String BELNENIA_TEST_2013_KM_CERT =
                    "MIIFIDCCBAigAwIBAgIEWYHSVTANBgkqhkiG9w0BAQsFADBPMQswCQYDVQQGE" +
                    "wJLUjESMBAGA1UECgwJVHJhZGVTaWduMRUwEwYDVQQLDAxBY2NyZWRpdGVkQ0E" +
                    "xFTATBgNVBAMMDFRyYWRlU2lnbkNBMjAeFw0xMjA3MDQwNjIzMDJaFw0xMzA3M" +
                    "DYwNTUyMDlaMGExCzAJBgNVBAYTAktSMRIwEAYDVQQKDAlUcmFkZVNpZ24xEzA" +
                    "RBgNVBAsMCkxpY2Vuc2VkQ0ExDjAMBgNVBAsMBUtUTkVUMRkwFwYDVQQDDBDth" +
                    "YzsiqTtirgoS1RORVQpMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQE" +
                    "A1XVxr5Ukm79GJvafnc+PyE4Ikoy3d5ukaUe4fmAWsvWAgaPPJM/z+AZ4C5Kbf" +
                    "9dRYJDvgg5eCchAn2JkMXlZVq46pxlOJfsp9/ehKcISG/pwi9a6mBoyVYoTUtC" +
                    "NNwYOQOaZ1VQhbY6BUARKG+owtm/jyLtTBKB5ieM1GAMw+BWjDYcMjlGbZdaX6" +
                    "SNQhz7X0w55sN/ZAAAdOTeiLSFpvAMwUENp7BCSCkctUmkwg1CkA9xsQpsfJQAy" +
                    "opLLnOBMNgy7ipJ6OW48wzjBvlJuojBSkHqCTqhCAnM/gLi5jYZQUMYak5dLwjy" +
                    "vNblkYosOX6rKuRO5s3xdEqJ8HE8NDQIDAQABo4IB8DCCAewwgY8GA1UdIwSBhz" +
                    "CBhIAUTV1WCgcD34PK89Vtjxn8EqyQooqhaKRmMGQxCzAJBgNVBAYTAktSMQ0wC" +
                    "wYDVQQKDARLSVNBMS4wLAYDVQQLDCVLb3JlYSBDZXJ0aWZpY2F0aW9uIEF1dGhv" +
                    "cml0eSBDZW50cmFsMRYwFAYDVQQDDA1LSVNBIFJvb3RDQSA0ggIQCTAdBgNVHQ4" +
                    "EFgQUezD3ouSPagh+rOL4lGJJ9p8hdLEwDgYDVR0PAQH/BAQDAgUgMHoGA1UdIA" +
                    "EB/wRwMG4wbAYJKoMajJpMAQEEMF8wLgYIKwYBBQUHAgIwIh4gx3QAIMd4yZ3BH" +
                    "LKUACCs9cd4x3jJncEcACDHhbLIsuQwLQYIKwYBBQUHAgEWIWh0dHA6Ly93d3cu" +
                    "dHJhZGVzaWduLm5ldC9jcHMuaHRtbDBlBgNVHR8EXjBcMFqgWKBWhlRsZGFwOi8" +
                    "vbGRhcC50cmFkZXNpZ24ubmV0OjM4OS9jbj1jcmwxZHA2MCxvdT1jcmxkcDIsb3" +
                    "U9QWNjcmVkaXRlZENBLG89VHJhZGVTaWduLGM9S1IwRgYIKwYBBQUHAQEEOjA4M" +
                    "DYGCCsGAQUFBzABhipodHRwOi8vb2NzcC50cmFkZXNpZ24ubmV0OjE4MDAwL09D" +
                    "U1BTZXJ2ZXIwDQYJKoZIhvcNAQELBQADggEBAEmdLVbfeEnNk40mnJn0uU0Yy/q" +
                    "TeDKW7k+Nqt9QIB3zxl16L32yKY7aabXC2Bb9b/vSQhvdUZQdV6msQWRy7aKXCa" +
                    "xkNVZPNxRWzUNGcXP4sagOJ9Z8nxidN9CZBcnlhNSceEtgQtKaXKBme6QzG/8WN" +
                    "0wyQSSFmfsxQK8+J+wHEbL2OL+KT7h0R0aRu7uohsykJGIR05L5+H/SuKl73t/n" +
                    "vIO+L17hMqWgdyeeHoe4A0VM6HsOtHqZXD2DDZbaBoGgIomLadabjTZasNr3F7n" +
                    "yvKTuKWLjweTvGd8fThSJ0Tk+A1/4jlpR4oPVcL0r4CL9dSF0IEQ5GDBK4n0g6V" +
                    "k=";
    /**
     * This follows the same joining rule as the keys above. The name ties it to
     * BELNENIA_TEST_2013_KM_PWD, not to the SIGN password, even though the two literals are equal
     * today.
     */
    public static final String BELNENIA_TEST_2013_KM_PRIVKEY =
                    "MIIFHjBIBgkqhkiG9w0BBQ0wOzAbBgkqhkiG9w0BBQwwDgQI1W5pGAtqRLkCAgQ" +
                    "AMBwGCCqDGoyaRAEEBBCuENCZRD3nygBT1GS4ty/5BIIE0Em6dLEepOYMGphDvXH" +
                    "Ui1iTPmgg6MiTXG8CZERMilBYR/gtFQSerj38EiiYjlPQ2rU9zt1C9mTjsaeRrJ" +
                    "VLDLSScEgpt9UBXiqjLsqQi7jkvvcjqGWiaUWUIn2lGSyUPgPBkfXkzvSz9lgp5" +
                    "SkM7LA9mp5vh+DiXsqohqLCL6gBs4V30cYymMofAs+vxk5dX7QLdfOKHU80+d5W" +
                    "e+OpjVe5ezQ46fOAF7fMtoSluphpYcsR7xWzE0LTqu0/77uDvsBX9fySu6p0a1T" +
                    "tnUmRb7zkPGD31umlKcMR71eyPtwmltcDHeNW5098/riIbZ//C1r1DhykJ7tWd4" +
                    "43n312nKipzle18W9K7McWu7Eyj3tsvM9anbsfjana0Ordq5q0yK9cBuL175PjU" +
                    "eRrH4boKphtJnW149/T8q6/wizubI3DCwun+5Y/Ei+S82ZJnU4wBiT1E1kEC006" +
                    "D631QWpVF4rpxt/5fv+FvdsRsAm/TplhqvCE7y0jxHg90sZnm97L2YFKGa56VwN" +
                    "gvrjHJJWDr46nt092h/el3eZUPiirmevO/S8via0gRu3i43/i4WPypkf5C9QF+R" +
                    "wS1f7RRbSaXhQcd8TM+b903GtL5+xMQ+WzwIJHy9HYXzxWCEnKjHJaX9uizkRNY" +
                    "SuM2d76CC/vYr5bNjOFtBmmzvsYcep49sat3wczAKSTMqqgHnkN6XJd8YvUUoTu" +
                    "QmbQJNycRsi3MNcYOgzBjgi/t/6RXx3T5/TqIVCazSqqAVBzQlY/S6SM9tXI2Dx" +
                    "zg9RrVo9lGSmAtwzZy7+eUuAFxbOpBSvh88gXhVmeJq7uXbqydJ/N07rtDIZhRX" +
                    "CPV8euVRjaLwhf3BEE18sB+G35Dq3l9PzjFg01HzObNz0jaSTb1xcpsWCfdrirE" +
                    "iVu2fz5kZQ6hz9BdyFd61Er7SHWiFQ6kazIlZAmDQBgoLYtWzTZSU7C/7o8Xi3Y" +
                    "wYAUTFAr/lV6V7WUxrWODo3sK7ZX1M7AbIYN4qMWTVXM2fo6nlkgDXHZPw9jal9" +
                    "JhdrmaORRvB89RMzDGRDB50zQpr5OGLQQeEQqJjWd5m1B+aRQzqcPPRh6YUqWDY" +
                    "UZccmsAqbtPV/Pzqoof9SHFpgqYwU4djxL2pNoglVnELdlZ6LNaoy4wzy6m9OjV" +
                    "HTsDQtmjeFmCXJxijMWBYwmg1T5ia6UtlUzwfnYVqe5teCQq+n+kPfYVjOAlqOP" +
                    "PiEtXMV9QQ1F/1K8UGQjfhnWyP6beqhKO5KuRcy7gKywaRB2pTXVrpoDi9Nl8UU" +
                    "619h9xGG5LwAh8X0airT61avv5gLSs+Xc4VN0TsikEUlj0RleZteGb8WEGBJfE8" +
                    "PtQGMadgOFkLEJdU3H/DMWJu9HaVLkLwqDlNeSbhSIhhbyHNMCNwPyo2kghNfz7" +
                    "5qjxvYG+P7ni1nGBatdyvAmRs9qiWW6a7YL8jxgFregNIyARiWRht0DEZoI6hBm" +
                    "Hh47Lak9nhSEFkJdPl6UTfJZTJddgeMNdoX8O5mf5vkGTmO7AVaQOReJGX6rkPa" +
                    "7HArdbvfaB+Kpp3MB6nFDTBCcRV18ZOAQbwwyUCHY+RKXjd9yDRXmecs/XXz6I6" +
                    "iqVlgk+nSaESmdXixvdgTtYc2uQ4V1+26GiQ9EM9wcakwgL6uj";

    /**
     * This is the same literal as BELNENIA_TEST_2013_SIGN_PWD. Java interns identical string
     * literals, so both fields refer to one String object, but they are still separate fields and
     * editing one leaves the other unchanged.
     */
    public static final String BELNENIA_TEST_2013_KM_PWD = "asdfasdf";


    /*
     below is certificates (2048) for test
     */
    public static final String CERT_ITEST_2048_VALID_2012_PASSWORD = "qwert123";

    /**
     * This set puts its password field before the certificate and key, unlike the two sets above.
     * The order of fields in the file has no effect, because each initializer is a constant that
     * does not depend on the others. The pieces here are longer per line than in the sets above,
     * which also makes no difference to the joined value. The three fields with this shared prefix
     * form one set, so replacing one of them without the matching others breaks that set while
     * everything still compiles.
     */
    public static final String CERT_ITEST_2048_VALID_2012 =
            "MIIFmzCCBIOgAwIBAgIEWW0xyzANBgkqhkiG9w0BAQsFADBXMQswCQYDVQQGEwJLUjESMBAGA1UECgwJVHJhZGVTaWduMRUwEwYDVQQLDAxBY2NyZWRpdGVkQ0ExHTAb" +
            "BgNVBAMMFFRyYWRlU2lnbkNBMjAxMVRlc3QyMB4XDTExMTIwMjAwMjg1M1oXDTEyMTIwMjAwMTQ1OFowXDELMAkGA1UEBhMCS1IxEjAQBgNVBAoMCVRyYWRlU2lnbjEVM" +
            "BMGA1UECwwMQWNjcmVkaXRlZENBMSIwIAYDVQQDDBlpdGVzdF8yMDQ4X3ZhbF8wMDAwMTQxNTg0MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx7QbR3NNH1Y" +
            "kV4spLkDLwhpofMguAqrn5DfHGPgCbIXmxUuuq92Ehm69gEJwCRtUsKZ6SUbg8k2flyfxKxFdE+83kFrr59mcdNS3GpMBPIFtIqfFNKyLGt+AfWK/5TtrjX/9g30U1rQmHTI" +
            "/hWVLN+YOjCDrHt8C9Ulm0JEwGLhXuZi87WkgwhWbG3n2tNHFrVnAOtf5JEXG4hIaP46ktEhSum5NAfy19BlUQZjTv+VNoGeiYJus42ZcU4/FiIaqxKaymBNrrXFXM9B6Dy" +
            "ImQehDt8Mt2AbF7f4yq2POX+qNOJqO7w2eV+s9fFck9vyTesHtdfUS3mOaGo+S7H3CGwIDAQABo4ICaDCCAmQwgZMGA1UdIwSBizCBiIAUB4Se0k2Ne3tajnaIBUFDGtcI" +
            "J06hbaRrMGkxCzAJBgNVBAYTAktSMQ0wCwYDVQQKDARLSVNBMS4wLAYDVQQLDCVLb3JlYSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSBDZW50cmFsMRswGQYDVQQDDBJLaXN" +
            "hIFRlc3QgUm9vdENBIDWCARkwHQYDVR0OBBYEFDah12u6R8dYgx9cQdsz2njSlGWEMA4GA1UdDwEB/wQEAwIGwDB6BgNVHSABAf8EcDBuMGwGCSqDGoyaTAEBATBfMC4GC" +
            "CsGAQUFBwICMCIeIMd0ACDHeMmdwRyylAAgrPXHeMd4yZ3BHAAgx4WyyLLkMC0GCCsGAQUFBwIBFiFodHRwOi8vd3d3LnRyYWRlc2lnbi5uZXQvY3BzLmh0bWwwbQYDVR0" +
            "RBGYwZKBiBgkqgxqMmkQKAQGgVTBTDA5pdGVzdF8yMDQ4X3ZhbDBBMD8GCiqDGoyaRAoBAQEwMTALBglghkgBZQMEAgGgIgQg60cBV47qg7lM3hUlL6WeJNbuRUCKi+yiR" +
            "EdT6BH0KrcwagYDVR0fBGMwYTBfoF2gW4ZZbGRhcDovL2RldmNhLnRyYWRlc2lnbi5uZXQ6Mzg5L2NuPWNybDJkcDMyOCxvdT1jcmxkcFRlc3Qsb3U9QWNjcmVkaXRlZ" +
            "ENBLG89VHJhZGVTaWduLGM9S1IwRgYIKwYBBQUHAQEEOjA4MDYGCCsGAQUFBzABhipodHRwOi8vZGV2Y2EudHJhZGVzaWduLm5ldDo4MDAwL09DU1BTZXJ2ZXIwDQYJKoZ" +
            "IhvcNAQELBQADggEBAJUTFZt6VJdDqsly5YHEEOXMPy/u+PxnRtYVk+5YVB9r97yBTzdSWFeMtfX6xaus2wPHL3zq0tKlCwa412uMnNZKihnuj6c2reQ/FcuoUKMRgpmUk" +
            "Fe8DbQkuQKBd4mvZw/2sg/Jtom3f1MAwQGK4DzAP2cXOC1nLFQBWAgwNzeOQEGU3ePUsoWNESpwVAG/15oMKk7hm1VQIRashmcDTcfbJI/wbyWOfZiJdL50XmdzOqqIlJU3X" +
            "UpR/pllrC+h7Xncg6wKRANsyY3KOia8VY/B4vvfmAVbKy05rm1Fxki9JUP9I9N661LRo30lzWNqlrTKFvnjQV9P4ob3m3zwdGU=";

    /**
     * The first 48 characters of this text are identical to the start of the SIGN key text above,
     * and the two differ only after that point. A check on a short prefix therefore cannot tell
     * which key a test received, so compare the full value. As with the other key texts, the
     * pieces are joined with no separator, and the final equals sign belongs to the value.
     */
    public static final String CERT_ITEST_2048_VALID_2012_PRIVATE_KEY =
            "MIIFPjBIBgkqhkiG9w0BBQ0wOzAbBgkqhkiG9w0BBQwwDgQI//rniZrirHACAgQAMBwGCCqDGoyaRAEEBBAvfDxFZHrI5D3Q" +
            "bIJBW2TrBIIE8NXjCmJow04D45mhecJqCH23fqWdx88kFI9gAPs7nrKKz+VAfTvIwbnBs1nUXpmkOYxFywp37lwlK9n2J3U8" +
            "8ZAMokkm/Po/BEhZ4dkc4pODg72WNhU+OMmAmbxTvpyBpOnp5fw2RvJNk8A+vsbgSTt/tZeDlrvjvv7KH3S5FmWXH2MvaZn/" +
            "Do1dIZTjE7UndwGbLLKuiFRsv6eoV3KlXPBVpK3QVB0DVVr9vA0b10kk4N1G4Hhh5gNl3zjiHnZFLs8oJNRvr/CpqptoWVAu" +
            "N8wRKFBNtHW1iIcNsa2eD7QbHMb24wD5ZhDeZwBDXtLwk70iWqcU4iRLXv0138OhGSo01oVcNDC6JKZ7eRtWzhJSGiklgDbe" +
            "Xo8H4sJ7Vo8vX6+Kt+CktOdkdS0xrY1P+9xxWJqueteaSvkw7fiGMKgfz5rkJ38TMvu/u6Az0ILAXp9C3+5dS8PcHxj9PGNN" +
            "l7ebeegEUHIxB+86DiIyIhzEZWtztj1bbR8Mo/zU5KDzio7fk+5V9rWlqPp4WgVbFt3JK03OjMOgnAcqz5OdNsWYcjNTLnsK" +
            "TAWA7qU2J4n1BiYmXWE0eETBdBtYBPaxhE6LAIgeqfaSimXFRdOWBIfBsgo3fyc8duHRzivEsP8HTqug3jMqmBnhGWYaP9E" +
            "gxPW3mlvAdVzHpsSDqsG1Xsagu2ivLOxq82gCqOVS3ktDESZGboo7GZoMjGV1/qjjbbCrDyGEIuRCRvlbKA80Xglhi8bLCDz" +
            "7qyEzk0Rcj3lHha8+XjGvNdqblNbwSMlQIvvpiY7sjRtXq2wyVU8HpHheSacu/1XYPfji3CVIMQpsePF09MOBj2x9y/otVyU" +
            "9f5IejY9QVKolWx7QXbPtnCbMlByxWbBGKckdwkwEFeORBMX/3VE/zz0B+uRmk0kWNwUtHEm9a+LR8XxCj45K/HQ6904cPJr" +
            "LOzpbOPs2LyFsgoVb7BUoDffeQrvlImzJk7CHkpS1VCIvXTh9MZhYHAOl01trcELMlhQ8b+Q9yUcrAL3/RwVXAJDzogCBeeG" +
            "xwmMKdw9AwPwAKaphVDV7pQAZaQAnNOCe7zgp4Hfq6KffYlWSEXBiXxsMOFwFzGzacbHWlXNbJHhLHPq3m1Hm/L8Q80uHsVo" +
            "DwkRVoCMFKMWgBNmHgj3wYSxuiEPq/jfhuiifhOvKi9/j4GEkq8k77bMoiHrLMng9UPCchewOIhyRy+EUY1VBzZAbjIC8sBR" +
            "tnCNuji/e0W8MYxCa7RSYK58ypEDHafihKnaeUFcC2KmaqlVd1fYMGH9nkp9LVUc1J8dlzvnneMvlwZ5o7qnuk8LFotcQ44A" +
            "+cxJGk3YaCf6fzrPhL4mgspW/0fcSmqdX/IiHeBM6RpVOyWGo3aqei1Vxwszn6uU0Eod9IZ+cuAul0Q/aBxefZYqC1khAzej" +
            "8uHjcSvwRFP6r066LZkIv/1xC+uEK03nT3gxHcEnfMydKl3AfFjpt16xL1mAxF1qgU34Echr2vxc4xwkcPtaAIn3QbKmYo4q" +
            "N9Ddvx2uRH3z84XjKnznmKkUucuhz7GlwzQPvXNgL2YN9hrOlR9ASYknB+fV5KsEXerL7JtEppOwr/2hKdSv1IyrW9EdjHau" +
            "Wke48wNbFfDA0ABjOuMFd7QV3Dj2u++ZA7MwVPqA7utqvpnutkPBr9QBLxAEb+ZCXpA4=";

}
