/*
 * Collects Android string resource ids as public static int fields on an abstract class, so
 * callers read them as ResourceIds.name without creating anything. The class has two groups of
 * fields. In the first, each value is written as a hexadecimal literal and the field name repeats
 * those digits. In the second, each value is copied from the generated R.string class. All
 * initializers run once, in textual order, when the class is first initialized; none reads another
 * field, so that order carries no dependency. No field is final, so any code can reassign one, and
 * none can serve as a switch case label.
 */
package app.resources2;

import com.syvaria.trading.R;

/**
 * Being abstract, the class cannot be created with new. Every member here is static, so callers
 * reach the ids through the class name, and a subclass would share these same static fields rather
 * than get copies of them.
 */
public abstract class ResourceIds {

	/**
	 * In the literal group each name is the word string followed by the lowercase hex digits of
	 * its own value, so string7f12001e holds 0x7f12001e, which is 2131886110 in decimal. The
	 * number is written into this source rather than read from R, so it stays the same even if the
	 * generated ids change in another build, while the named fields further down pick up whatever
	 * R.string holds.
	 */
	public static int string7f12001e = 0x7f12001e;
	public static int string7f12001f = 0x7f12001f;
	public static int string7f120020 = 0x7f120020;
	public static int string7f120021 = 0x7f120021;
	public static int string7f120022 = 0x7f120022;
	/**
	 * The sequence skips values wherever no field is declared: 0x7f120023 and 0x7f120024 have
	 * none, so string7f120022 is followed directly by string7f120025. An id that falls in such a
	 * gap has no constant here, and an equality test against every field in this group would find
	 * no match for it.
	 */
	public static int string7f120025 = 0x7f120025;
	public static int string7f120029 = 0x7f120029;
	public static int string7f12002a = 0x7f12002a;
	public static int string7f12002b = 0x7f12002b;
	public static int string7f12002c = 0x7f12002c;
	public static int string7f12002e = 0x7f12002e;
	public static int string7f120031 = 0x7f120031;
	public static int string7f120032 = 0x7f120032;
	public static int string7f120033 = 0x7f120033;
	/**
	 * After 0x7f120033 the next field is 0x7f12003b, which leaves the seven values 0x7f120034
	 * through 0x7f12003a without a constant.
	 */
	public static int string7f12003b = 0x7f12003b;
	public static int string7f12003c = 0x7f12003c;
	public static int string7f120041 = 0x7f120041;
	public static int string7f120042 = 0x7f120042;
	public static int string7f120043 = 0x7f120043;
	public static int string7f120044 = 0x7f120044;
	public static int string7f120045 = 0x7f120045;
	public static int string7f120046 = 0x7f120046;
	public static int string7f120047 = 0x7f120047;
	public static int string7f120048 = 0x7f120048;
	public static int string7f120049 = 0x7f120049;
	public static int string7f12004a = 0x7f12004a;

	/**
	 * Blank lines divide the literal group into blocks of 26 fields, with 4 in the last block, but
	 * the ascending order runs straight across each break: string7f12004a closes the block above
	 * and string7f12004b opens this one. A new literal field placed at its numeric position keeps
	 * the whole group sorted by value, whichever block that position falls in.
	 */
	public static int string7f12004b = 0x7f12004b;
	public static int string7f12004c = 0x7f12004c;
	public static int string7f12004d = 0x7f12004d;
	public static int string7f12004e = 0x7f12004e;
	public static int string7f12004f = 0x7f12004f;
	public static int string7f120050 = 0x7f120050;
	public static int string7f120051 = 0x7f120051;
	public static int string7f120052 = 0x7f120052;
	public static int string7f120053 = 0x7f120053;
	public static int string7f120054 = 0x7f120054;
	public static int string7f120055 = 0x7f120055;
	public static int string7f120056 = 0x7f120056;
	public static int string7f120057 = 0x7f120057;
	public static int string7f120058 = 0x7f120058;
	public static int string7f120059 = 0x7f120059;
	public static int string7f12005a = 0x7f12005a;
	public static int string7f12005b = 0x7f12005b;
	public static int string7f12005c = 0x7f12005c;
	public static int string7f12005d = 0x7f12005d;
	public static int string7f12005e = 0x7f12005e;
	public static int string7f12005f = 0x7f12005f;
	public static int string7f120060 = 0x7f120060;
	public static int string7f120061 = 0x7f120061;
	public static int string7f120062 = 0x7f120062;
	public static int string7f120063 = 0x7f120063;
	public static int string7f120064 = 0x7f120064;

	/**
	 * Every field is a plain non-final int, so an assignment such as ResourceIds.string7f120065 =
	 * someId changes what all later readers see, and nothing restores the literal afterwards.
	 * Without volatile or other synchronization, the Java memory model does not promise that such
	 * a write made on one thread is seen by another.
	 */
	public static int string7f120065 = 0x7f120065;
	public static int string7f120066 = 0x7f120066;
	public static int string7f120067 = 0x7f120067;
	public static int string7f120068 = 0x7f120068;
	public static int string7f120069 = 0x7f120069;
	public static int string7f12006a = 0x7f12006a;
	public static int string7f12006b = 0x7f12006b;
	public static int string7f12006c = 0x7f12006c;
	public static int string7f12006d = 0x7f12006d;
	public static int string7f12006e = 0x7f12006e;
	public static int string7f12006f = 0x7f12006f;
	public static int string7f120070 = 0x7f120070;
	public static int string7f120071 = 0x7f120071;
	public static int string7f120072 = 0x7f120072;
	public static int string7f120073 = 0x7f120073;
	public static int string7f120074 = 0x7f120074;
	public static int string7f120075 = 0x7f120075;
	public static int string7f120076 = 0x7f120076;
	public static int string7f120077 = 0x7f120077;
	public static int string7f120078 = 0x7f120078;
	public static int string7f120079 = 0x7f120079;
	public static int string7f12007a = 0x7f12007a;
	public static int string7f12007b = 0x7f12007b;
	public static int string7f12007c = 0x7f12007c;
	public static int string7f12007d = 0x7f12007d;
	public static int string7f12007e = 0x7f12007e;

	/**
	 * Here, too, each value equals its name's digits. For example, string7f12007f holds
	 * 0x7f12007f, which is 2131886207 in decimal: 0x7f120000 is 2131886080, and 0x7f adds 127.
	 */
	public static int string7f12007f = 0x7f12007f;
	public static int string7f120080 = 0x7f120080;
	public static int string7f120081 = 0x7f120081;
	public static int string7f120082 = 0x7f120082;
	public static int string7f120083 = 0x7f120083;
	public static int string7f120084 = 0x7f120084;
	public static int string7f120085 = 0x7f120085;
	public static int string7f120086 = 0x7f120086;
	public static int string7f120087 = 0x7f120087;
	/**
	 * Values 0x7f120088 through 0x7f12008a have no field, so after string7f120087 the list resumes
	 * at string7f12008b.
	 */
	public static int string7f12008b = 0x7f12008b;
	public static int string7f12008c = 0x7f12008c;
	public static int string7f12008d = 0x7f12008d;
	/**
	 * A wider gap follows string7f12008d: the 21 values 0x7f12008e through 0x7f1200a2 have no
	 * constant, and the list continues at 0x7f1200a3.
	 */
	public static int string7f1200a3 = 0x7f1200a3;
	public static int string7f1200a4 = 0x7f1200a4;
	public static int string7f1200a5 = 0x7f1200a5;
	public static int string7f1200a6 = 0x7f1200a6;
	public static int string7f1200a8 = 0x7f1200a8;
	public static int string7f1200a9 = 0x7f1200a9;
	public static int string7f1200aa = 0x7f1200aa;
	public static int string7f1200ab = 0x7f1200ab;
	public static int string7f1200ac = 0x7f1200ac;
	public static int string7f1200b4 = 0x7f1200b4;
	public static int string7f1200b7 = 0x7f1200b7;
	public static int string7f1200b8 = 0x7f1200b8;
	public static int string7f1200ba = 0x7f1200ba;
	public static int string7f1200bb = 0x7f1200bb;

	/**
	 * Each name spells out its value, and Java does not allow two fields with the same name in one
	 * class. So no two literal fields start with the same value; two can come to share one only if
	 * code reassigns a field after class initialization.
	 */
	public static int string7f1200bd = 0x7f1200bd;
	public static int string7f1200c0 = 0x7f1200c0;
	public static int string7f1200c1 = 0x7f1200c1;
	public static int string7f1200c2 = 0x7f1200c2;
	public static int string7f1200c4 = 0x7f1200c4;
	public static int string7f1200c6 = 0x7f1200c6;
	public static int string7f1200c7 = 0x7f1200c7;
	public static int string7f1200c9 = 0x7f1200c9;
	public static int string7f1200ca = 0x7f1200ca;
	public static int string7f1200cb = 0x7f1200cb;
	public static int string7f1200cc = 0x7f1200cc;
	public static int string7f1200cd = 0x7f1200cd;
	public static int string7f1200cf = 0x7f1200cf;
	public static int string7f1200d1 = 0x7f1200d1;
	public static int string7f1200d2 = 0x7f1200d2;
	public static int string7f1200d3 = 0x7f1200d3;
	public static int string7f1200d4 = 0x7f1200d4;
	public static int string7f1200d5 = 0x7f1200d5;
	public static int string7f1200d6 = 0x7f1200d6;
	public static int string7f1200d7 = 0x7f1200d7;
	public static int string7f1200d8 = 0x7f1200d8;
	public static int string7f1200d9 = 0x7f1200d9;
	public static int string7f1200da = 0x7f1200da;
	public static int string7f1200db = 0x7f1200db;
	public static int string7f1200dc = 0x7f1200dc;
	public static int string7f1200dd = 0x7f1200dd;

	/**
	 * The single value 0x7f1200e1 is skipped between string7f1200e0 and string7f1200e2. A single
	 * gap like this, or 0x7f1200ea further down, changes nothing about the neighbouring fields.
	 */
	public static int string7f1200de = 0x7f1200de;
	public static int string7f1200df = 0x7f1200df;
	public static int string7f1200e0 = 0x7f1200e0;
	public static int string7f1200e2 = 0x7f1200e2;
	public static int string7f1200e3 = 0x7f1200e3;
	public static int string7f1200e4 = 0x7f1200e4;
	public static int string7f1200e5 = 0x7f1200e5;
	public static int string7f1200e6 = 0x7f1200e6;
	public static int string7f1200e7 = 0x7f1200e7;
	public static int string7f1200e8 = 0x7f1200e8;
	public static int string7f1200e9 = 0x7f1200e9;
	public static int string7f1200eb = 0x7f1200eb;
	public static int string7f1200ec = 0x7f1200ec;
	public static int string7f1200ed = 0x7f1200ed;
	public static int string7f1200ee = 0x7f1200ee;
	public static int string7f1200ef = 0x7f1200ef;
	public static int string7f1200f0 = 0x7f1200f0;
	public static int string7f1200f1 = 0x7f1200f1;
	public static int string7f1200f2 = 0x7f1200f2;
	public static int string7f1200f3 = 0x7f1200f3;
	public static int string7f1200f4 = 0x7f1200f4;
	public static int string7f1200f5 = 0x7f1200f5;
	public static int string7f1200f6 = 0x7f1200f6;
	public static int string7f1200f7 = 0x7f1200f7;
	public static int string7f1200f8 = 0x7f1200f8;
	public static int string7f1200f9 = 0x7f1200f9;

	/**
	 * The values here pass from 0x7f1200ff to 0x7f120100, one higher, so numeric order and the
	 * name order of the hex digits agree across the carry. The next gap, 0x7f120105, falls between
	 * string7f120104 and string7f120106.
	 */
	public static int string7f1200fa = 0x7f1200fa;
	public static int string7f1200fb = 0x7f1200fb;
	public static int string7f1200fc = 0x7f1200fc;
	public static int string7f1200fd = 0x7f1200fd;
	public static int string7f1200fe = 0x7f1200fe;
	public static int string7f1200ff = 0x7f1200ff;
	public static int string7f120100 = 0x7f120100;
	public static int string7f120101 = 0x7f120101;
	public static int string7f120102 = 0x7f120102;
	public static int string7f120103 = 0x7f120103;
	public static int string7f120104 = 0x7f120104;
	public static int string7f120106 = 0x7f120106;
	public static int string7f120107 = 0x7f120107;
	public static int string7f120108 = 0x7f120108;
	public static int string7f120109 = 0x7f120109;
	public static int string7f12010a = 0x7f12010a;
	public static int string7f12010b = 0x7f12010b;
	public static int string7f12010c = 0x7f12010c;
	public static int string7f12010d = 0x7f12010d;
	public static int string7f12010e = 0x7f12010e;
	public static int string7f12010f = 0x7f12010f;
	public static int string7f120110 = 0x7f120110;
	public static int string7f120111 = 0x7f120111;
	public static int string7f120112 = 0x7f120112;
	public static int string7f120113 = 0x7f120113;
	public static int string7f120114 = 0x7f120114;

	/**
	 * This block carries on from 0x7f120114, the last field above, and runs without a gap from
	 * string7f120115 up to string7f120125.
	 */
	public static int string7f120115 = 0x7f120115;
	public static int string7f120116 = 0x7f120116;
	public static int string7f120117 = 0x7f120117;
	public static int string7f120118 = 0x7f120118;
	public static int string7f120119 = 0x7f120119;
	public static int string7f12011a = 0x7f12011a;
	public static int string7f12011b = 0x7f12011b;
	public static int string7f12011c = 0x7f12011c;
	public static int string7f12011d = 0x7f12011d;
	public static int string7f12011e = 0x7f12011e;
	public static int string7f12011f = 0x7f12011f;
	public static int string7f120120 = 0x7f120120;
	public static int string7f120121 = 0x7f120121;
	public static int string7f120122 = 0x7f120122;
	public static int string7f120123 = 0x7f120123;
	public static int string7f120124 = 0x7f120124;
	public static int string7f120125 = 0x7f120125;
	/**
	 * After string7f120125 the 13 values 0x7f120126 through 0x7f120132 have no field, and single
	 * values are skipped again at 0x7f120134, 0x7f120136 and 0x7f120138 to 0x7f120139.
	 */
	public static int string7f120133 = 0x7f120133;
	public static int string7f120135 = 0x7f120135;
	public static int string7f120137 = 0x7f120137;
	public static int string7f12013a = 0x7f12013a;
	public static int string7f120143 = 0x7f120143;
	public static int string7f120144 = 0x7f120144;
	public static int string7f120145 = 0x7f120145;
	public static int string7f120146 = 0x7f120146;
	public static int string7f120147 = 0x7f120147;

	/**
	 * Values 0x7f120148 and 0x7f120149 have no field, so this block opens at string7f12014a, right
	 * after string7f120147 in the block above.
	 */
	public static int string7f12014a = 0x7f12014a;
	public static int string7f12014b = 0x7f12014b;
	public static int string7f12014c = 0x7f12014c;
	public static int string7f12014d = 0x7f12014d;
	public static int string7f12014e = 0x7f12014e;
	public static int string7f12014f = 0x7f12014f;
	public static int string7f120150 = 0x7f120150;
	public static int string7f120151 = 0x7f120151;
	public static int string7f120152 = 0x7f120152;
	public static int string7f120153 = 0x7f120153;
	public static int string7f120154 = 0x7f120154;
	public static int string7f120157 = 0x7f120157;
	public static int string7f120158 = 0x7f120158;
	public static int string7f120159 = 0x7f120159;
	public static int string7f12015a = 0x7f12015a;
	public static int string7f12015b = 0x7f12015b;
	public static int string7f12015c = 0x7f12015c;
	public static int string7f12015d = 0x7f12015d;
	public static int string7f12015e = 0x7f12015e;
	public static int string7f12015f = 0x7f12015f;
	public static int string7f120160 = 0x7f120160;
	public static int string7f120161 = 0x7f120161;
	public static int string7f120162 = 0x7f120162;
	public static int string7f120166 = 0x7f120166;
	public static int string7f120169 = 0x7f120169;
	public static int string7f12016a = 0x7f12016a;

	public static int string7f12016b = 0x7f12016b;
	public static int string7f12016c = 0x7f12016c;
	public static int string7f12016d = 0x7f12016d;
	public static int string7f12016e = 0x7f12016e;
	public static int string7f12016f = 0x7f12016f;
	public static int string7f120170 = 0x7f120170;
	public static int string7f120171 = 0x7f120171;
	public static int string7f120173 = 0x7f120173;
	public static int string7f120174 = 0x7f120174;
	public static int string7f120175 = 0x7f120175;
	public static int string7f120176 = 0x7f120176;
	public static int string7f120177 = 0x7f120177;
	public static int string7f120178 = 0x7f120178;
	public static int string7f120179 = 0x7f120179;
	public static int string7f12017a = 0x7f12017a;
	public static int string7f12017b = 0x7f12017b;
	public static int string7f12017c = 0x7f12017c;
	public static int string7f12017d = 0x7f12017d;
	public static int string7f12017e = 0x7f12017e;
	public static int string7f12017f = 0x7f12017f;
	public static int string7f120181 = 0x7f120181;
	public static int string7f120182 = 0x7f120182;
	public static int string7f120183 = 0x7f120183;
	public static int string7f120184 = 0x7f120184;
	public static int string7f120185 = 0x7f120185;
	/**
	 * string7f12018c is the last value before the widest gap in the literal group.
	 */
	public static int string7f12018c = 0x7f12018c;

	/**
	 * The 136 values 0x7f12018d through 0x7f120214 have no constant, so this block begins at
	 * string7f120215, and a lookup by value finds nothing for any id in that span.
	 */
	public static int string7f120215 = 0x7f120215;
	public static int string7f120219 = 0x7f120219;
	public static int string7f12021a = 0x7f12021a;
	public static int string7f12021b = 0x7f12021b;
	public static int string7f12021c = 0x7f12021c;
	public static int string7f12021d = 0x7f12021d;
	public static int string7f12021e = 0x7f12021e;
	public static int string7f12021f = 0x7f12021f;
	public static int string7f120220 = 0x7f120220;
	public static int string7f120221 = 0x7f120221;
	public static int string7f120222 = 0x7f120222;
	public static int string7f120224 = 0x7f120224;
	public static int string7f120225 = 0x7f120225;
	public static int string7f120226 = 0x7f120226;
	public static int string7f120227 = 0x7f120227;
	public static int string7f120228 = 0x7f120228;
	public static int string7f120229 = 0x7f120229;
	public static int string7f12022a = 0x7f12022a;
	public static int string7f12022d = 0x7f12022d;
	public static int string7f12022f = 0x7f12022f;
	public static int string7f120230 = 0x7f120230;
	public static int string7f120231 = 0x7f120231;
	public static int string7f120232 = 0x7f120232;
	public static int string7f120233 = 0x7f120233;
	public static int string7f120234 = 0x7f120234;
	public static int string7f120235 = 0x7f120235;

	/**
	 * string7f12023b is followed by string7f120246, which leaves the ten values 0x7f12023c through
	 * 0x7f120245 without a field.
	 */
	public static int string7f120236 = 0x7f120236;
	public static int string7f120237 = 0x7f120237;
	public static int string7f120238 = 0x7f120238;
	public static int string7f120239 = 0x7f120239;
	public static int string7f12023a = 0x7f12023a;
	public static int string7f12023b = 0x7f12023b;
	public static int string7f120246 = 0x7f120246;
	public static int string7f120249 = 0x7f120249;
	public static int string7f12024a = 0x7f12024a;
	public static int string7f12024b = 0x7f12024b;
	public static int string7f12024c = 0x7f12024c;
	public static int string7f12024e = 0x7f12024e;
	public static int string7f12024f = 0x7f12024f;
	public static int string7f120250 = 0x7f120250;
	public static int string7f120251 = 0x7f120251;
	public static int string7f120252 = 0x7f120252;
	public static int string7f120253 = 0x7f120253;
	public static int string7f120255 = 0x7f120255;
	public static int string7f12025b = 0x7f12025b;
	public static int string7f12025c = 0x7f12025c;
	public static int string7f12025d = 0x7f12025d;
	public static int string7f12025e = 0x7f12025e;
	public static int string7f12025f = 0x7f12025f;
	public static int string7f120260 = 0x7f120260;
	public static int string7f120261 = 0x7f120261;
	public static int string7f120262 = 0x7f120262;

	/**
	 * This block has no gaps up to string7f120277. After that, only 0x7f120279, 0x7f12027b,
	 * 0x7f12027c, 0x7f120281 and 0x7f120282 have fields.
	 */
	public static int string7f120263 = 0x7f120263;
	public static int string7f120264 = 0x7f120264;
	public static int string7f120265 = 0x7f120265;
	public static int string7f120266 = 0x7f120266;
	public static int string7f120267 = 0x7f120267;
	public static int string7f120268 = 0x7f120268;
	public static int string7f120269 = 0x7f120269;
	public static int string7f12026a = 0x7f12026a;
	public static int string7f12026b = 0x7f12026b;
	public static int string7f12026c = 0x7f12026c;
	public static int string7f12026d = 0x7f12026d;
	public static int string7f12026e = 0x7f12026e;
	public static int string7f12026f = 0x7f12026f;
	public static int string7f120270 = 0x7f120270;
	public static int string7f120271 = 0x7f120271;
	public static int string7f120272 = 0x7f120272;
	public static int string7f120273 = 0x7f120273;
	public static int string7f120274 = 0x7f120274;
	public static int string7f120275 = 0x7f120275;
	public static int string7f120276 = 0x7f120276;
	public static int string7f120277 = 0x7f120277;
	public static int string7f120279 = 0x7f120279;
	public static int string7f12027b = 0x7f12027b;
	public static int string7f12027c = 0x7f12027c;
	public static int string7f120281 = 0x7f120281;
	public static int string7f120282 = 0x7f120282;

	/**
	 * string7f120283 holds 0x7f120283, which is 2131886723 in decimal; an int id printed with
	 * Integer.toString or string concatenation appears in that decimal form, not as the hex digits
	 * in the field name.
	 */
	public static int string7f120283 = 0x7f120283;
	public static int string7f120286 = 0x7f120286;
	public static int string7f120288 = 0x7f120288;
	public static int string7f120289 = 0x7f120289;
	public static int string7f12028a = 0x7f12028a;
	public static int string7f12028c = 0x7f12028c;
	public static int string7f12028d = 0x7f12028d;
	public static int string7f12028e = 0x7f12028e;
	public static int string7f12028f = 0x7f12028f;
	public static int string7f120290 = 0x7f120290;
	public static int string7f120291 = 0x7f120291;
	public static int string7f120292 = 0x7f120292;
	public static int string7f120293 = 0x7f120293;
	public static int string7f120294 = 0x7f120294;
	public static int string7f120295 = 0x7f120295;
	public static int string7f120296 = 0x7f120296;
	public static int string7f120297 = 0x7f120297;
	public static int string7f120298 = 0x7f120298;
	public static int string7f120299 = 0x7f120299;
	public static int string7f12029a = 0x7f12029a;
	public static int string7f12029b = 0x7f12029b;
	public static int string7f12029c = 0x7f12029c;
	public static int string7f12029d = 0x7f12029d;
	public static int string7f12029e = 0x7f12029e;
	public static int string7f12029f = 0x7f12029f;
	public static int string7f1202a4 = 0x7f1202a4;

	/**
	 * The seven values 0x7f1202a8 through 0x7f1202ae have no field between string7f1202a7 and
	 * string7f1202af.
	 */
	public static int string7f1202a5 = 0x7f1202a5;
	public static int string7f1202a7 = 0x7f1202a7;
	public static int string7f1202af = 0x7f1202af;
	public static int string7f1202b0 = 0x7f1202b0;
	public static int string7f1202b1 = 0x7f1202b1;
	public static int string7f1202b2 = 0x7f1202b2;
	public static int string7f1202b3 = 0x7f1202b3;
	public static int string7f1202b4 = 0x7f1202b4;
	public static int string7f1202b7 = 0x7f1202b7;
	public static int string7f1202ba = 0x7f1202ba;
	public static int string7f1202bb = 0x7f1202bb;
	public static int string7f1202bc = 0x7f1202bc;
	public static int string7f1202bd = 0x7f1202bd;
	public static int string7f1202be = 0x7f1202be;
	public static int string7f1202bf = 0x7f1202bf;
	public static int string7f1202c0 = 0x7f1202c0;
	public static int string7f1202c1 = 0x7f1202c1;
	public static int string7f1202c2 = 0x7f1202c2;
	public static int string7f1202c3 = 0x7f1202c3;
	public static int string7f1202c4 = 0x7f1202c4;
	public static int string7f1202c5 = 0x7f1202c5;
	public static int string7f1202c6 = 0x7f1202c6;
	public static int string7f1202c7 = 0x7f1202c7;
	public static int string7f1202c8 = 0x7f1202c8;
	public static int string7f1202c9 = 0x7f1202c9;
	public static int string7f1202ca = 0x7f1202ca;

	/**
	 * The literal group ends here at string7f1202ce, its highest value. Across all blocks, 394
	 * fields cover the range 0x7f12001e to 0x7f1202ce. That range spans 689 values, so 295 of them
	 * have no literal constant.
	 */
	public static int string7f1202cb = 0x7f1202cb;
	public static int string7f1202cc = 0x7f1202cc;
	public static int string7f1202cd = 0x7f1202cd;
	public static int string7f1202ce = 0x7f1202ce;

	/**
	 * Named fields: each holds the id of the string resource of the same name.
	 */
	public static int accentTextButtonLabel = R.string.accentTextButtonLabel;
	/**
	 * Unlike the literal group, these initializers take their values from R.string, so each one
	 * matches the generated id of the build that compiles this file. Only the int id is stored;
	 * getting the text takes a lookup such as Context.getString(id), which resolves it for the
	 * current configuration. The fields are in alphabetical order ignoring case, with '_' sorting
	 * before letters, from accentTextButtonLabel to warningTitle.
	 */
	public static int accessGateButton = R.string.accessGateButton;
	public static int accountLabelFallback = R.string.accountLabelFallback;
	public static int action_activate = R.string.action_activate;
	public static int action_icon_description = R.string.action_icon_description;
	public static int actionLabel = R.string.actionLabel;
	public static int actionText = R.string.actionText;
	public static int activated = R.string.activated;
	public static int all = R.string.all;
	public static int apply = R.string.apply;
	public static int balanceHeadline = R.string.balanceHeadline;
	/**
	 * binance, bybit and telrevex read different R.string entries from exchange_binance,
	 * exchange_bybit and exchange_telrevex below. Each pair is therefore two separate constants,
	 * and renaming one resource leaves the other field compiling as before.
	 */
	public static int binance = R.string.binance;
	public static int biometricError = R.string.biometricError;
	public static int biometricNotEnrolledMessage = R.string.biometricNotEnrolledMessage;
	public static int biometricUnavailableError = R.string.biometricUnavailableError;
	public static int brightness = R.string.brightness;
	public static int buttonLabel = R.string.buttonLabel;
	public static int buttonText = R.string.buttonText;
	public static int bybit = R.string.bybit;
	public static int cancel = R.string.cancel;
	public static int chartDialogText = R.string.chartDialogText;
	/**
	 * Field names copy their resource names exactly, whatever their style: snake_case as in
	 * close_by_limit_drag, camelCase as in closePositionsMessage, and upper case as in
	 * DEFAULT_ERROR. Renaming a field here does not rename its resource, while renaming or
	 * removing the resource makes its R.string reference fail to compile.
	 */
	public static int close_by_limit_drag = R.string.close_by_limit_drag;
	public static int closePositionsMessage = R.string.closePositionsMessage;
	public static int confirmButtonText = R.string.confirmButtonText;
	public static int confirmPinTitle = R.string.confirmPinTitle;
	public static int credentials_invalid = R.string.credentials_invalid;
	public static int credentials_not_available = R.string.credentials_not_available;
	public static int dashboardButtonLabel = R.string.dashboardButtonLabel;
	public static int dashboardDialogText = R.string.dashboardDialogText;
	public static int deactivated = R.string.deactivated;
	public static int default_channel_description = R.string.default_channel_description;
	public static int default_channel_id = R.string.default_channel_id;
	public static int default_channel_name = R.string.default_channel_name;
	/**
	 * DEFAULT_ERROR sorts after the default_channel_ fields and before defaultMessage: ignoring
	 * case, default_c precedes default_e, and '_' precedes m.
	 */
	public static int DEFAULT_ERROR = R.string.DEFAULT_ERROR;
	public static int DEFAULT_WATCHLIST_NAME = R.string.DEFAULT_WATCHLIST_NAME;
	public static int defaultMessage = R.string.defaultMessage;
	public static int deleteLabel = R.string.deleteLabel;
	public static int deleteSavedLabel = R.string.deleteSavedLabel;
	public static int deleteWatchlist = R.string.deleteWatchlist;
	public static int drawingColor = R.string.drawingColor;
	public static int drawingStyle = R.string.drawingStyle;
	public static int drawingToolsDescription = R.string.drawingToolsDescription;
	public static int drawingWidth = R.string.drawingWidth;
	public static int editWatchlist = R.string.editWatchlist;
	public static int enableBiometricButton = R.string.enableBiometricButton;
	public static int enableBiometricMessage = R.string.enableBiometricMessage;
	public static int enterPinTitle = R.string.enterPinTitle;
	/**
	 * Because the order ignores case, the 13 ERROR_ fields sit between enterPinTitle and
	 * errorTitle, and '_' sorting before letters puts the whole run ahead of errorTitle. Within
	 * the run, fields go by the text after the prefix; for example, ERROR_NEEDS_SYNC comes before
	 * ERROR_NOT_CONFIRMED because E precedes O.
	 */
	public static int ERROR_CLOCK = R.string.ERROR_CLOCK;
	public static int ERROR_DELETE_NOT_CONFIRMED = R.string.ERROR_DELETE_NOT_CONFIRMED;
	public static int ERROR_DISABLED = R.string.ERROR_DISABLED;
	public static int ERROR_INVALID_COLOR = R.string.ERROR_INVALID_COLOR;
	public static int ERROR_INVALID_PRICE = R.string.ERROR_INVALID_PRICE;
	public static int ERROR_MISSING = R.string.ERROR_MISSING;
	public static int ERROR_NEEDS_SYNC = R.string.ERROR_NEEDS_SYNC;
	public static int ERROR_NOT_CONFIRMED = R.string.ERROR_NOT_CONFIRMED;
	public static int ERROR_SIGNAL_LIMIT = R.string.ERROR_SIGNAL_LIMIT;
	public static int ERROR_SYNC_CHANGED = R.string.ERROR_SYNC_CHANGED;
	public static int ERROR_UNAVAILABLE = R.string.ERROR_UNAVAILABLE;
	public static int ERROR_UNEXPECTED_TYPE = R.string.ERROR_UNEXPECTED_TYPE;
	public static int ERROR_UNSUPPORTED_SIGNAL = R.string.ERROR_UNSUPPORTED_SIGNAL;
	public static int errorTitle = R.string.errorTitle;
	/**
	 * The exchange_ fields sort by what follows the prefix. So exchange_platform_binance,
	 * exchange_platform_bybit and exchange_platform_telrevex fall between exchange_bybit and
	 * exchange_telrevex rather than forming a block after them.
	 */
	public static int exchange_binance = R.string.exchange_binance;
	public static int exchange_bybit = R.string.exchange_bybit;
	public static int exchange_platform_binance = R.string.exchange_platform_binance;
	public static int exchange_platform_bybit = R.string.exchange_platform_bybit;
	public static int exchange_platform_telrevex = R.string.exchange_platform_telrevex;
	public static int exchange_telrevex = R.string.exchange_telrevex;
	public static int featureOneText = R.string.featureOneText;
	public static int featureOneTitle = R.string.featureOneTitle;
	public static int featureThreeText = R.string.featureThreeText;
	public static int featureThreeTitle = R.string.featureThreeTitle;
	public static int featureTwoText = R.string.featureTwoText;
	public static int featureTwoTitle = R.string.featureTwoTitle;
	public static int forgotPinMessage = R.string.forgotPinMessage;
	public static int futureLabel = R.string.futureLabel;
	public static int futures_orders_title = R.string.futures_orders_title;
	/**
	 * FUTURES_TITLE follows futures_orders_title because, ignoring case, futures_o comes before
	 * futures_t; spot_orders_title and SPOT_TITLE further down follow the same rule.
	 */
	public static int FUTURES_TITLE = R.string.FUTURES_TITLE;
	public static int genericError = R.string.genericError;
	public static int helpText = R.string.helpText;
	public static int historyDialogHeadline = R.string.historyDialogHeadline;
	public static int historyDialogMessage = R.string.historyDialogMessage;
	public static int iconContentDescription = R.string.iconContentDescription;
	public static int iconDescription = R.string.iconDescription;
	public static int level_alert_channel_description = R.string.level_alert_channel_description;
	public static int level_alert_channel_name = R.string.level_alert_channel_name;
	public static int levelsAction = R.string.levelsAction;
	public static int levelsDialogHeadline = R.string.levelsDialogHeadline;
	public static int levelsDialogMessage = R.string.levelsDialogMessage;
	public static int levelsHeadline = R.string.levelsHeadline;
	public static int levelsMessage = R.string.levelsMessage;
	public static int limit_order_drag = R.string.limit_order_drag;
	public static int limit_order_release = R.string.limit_order_release;
	/**
	 * lineStyleDashed, lineStyleDotted and lineStyleSolid, like the four tool fields lower down,
	 * are independent ints. Nothing in this class groups them into a set, so a caller that offers
	 * them as choices has to list them itself.
	 */
	public static int lineStyleDashed = R.string.lineStyleDashed;
	public static int lineStyleDotted = R.string.lineStyleDotted;
	public static int lineStyleSolid = R.string.lineStyleSolid;
	public static int lineWidthValue = R.string.lineWidthValue;
	public static int loginLabel = R.string.loginLabel;
	public static int loginTitle = R.string.loginTitle;
	public static int navigationDialogText = R.string.navigationDialogText;
	public static int navigationDismissLabel = R.string.navigationDismissLabel;
	public static int new_account_wanna_link_text = R.string.new_account_wanna_link_text;
	public static int newPinTitle = R.string.newPinTitle;
	public static int no_accounts_available = R.string.no_accounts_available;
	/**
	 * noChartData follows no_accounts_available because '_' sorts before letters, so no_ names
	 * come ahead of noC names. The same rule places new_account_wanna_link_text before
	 * newPinTitle.
	 */
	public static int noChartData = R.string.noChartData;
	public static int opacity = R.string.opacity;
	public static int orders_title = R.string.orders_title;
	public static int outside_orders_buy = R.string.outside_orders_buy;
	public static int outside_orders_sell = R.string.outside_orders_sell;
	public static int pinErrorMessage = R.string.pinErrorMessage;
	public static int positionsHeadline = R.string.positionsHeadline;
	public static int price_level_sync_failure_message = R.string.price_level_sync_failure_message;
	public static int price_level_sync_failure_title = R.string.price_level_sync_failure_title;
	public static int price_signal_label = R.string.price_signal_label;
	public static int price_signal_title = R.string.price_signal_title;
	public static int priceLevelColor = R.string.priceLevelColor;
	public static int primary_label = R.string.primary_label;
	public static int relativeTimeLabel = R.string.relativeTimeLabel;
	public static int rowIconDescription = R.string.rowIconDescription;
	public static int save = R.string.save;
	public static int secondary_label = R.string.secondary_label;
	public static int secondaryTextButtonLabel = R.string.secondaryTextButtonLabel;
	public static int sectionTitle = R.string.sectionTitle;
	public static int settingsTitle = R.string.settingsTitle;
	public static int signIn = R.string.signIn;
	public static int signInHeadline = R.string.signInHeadline;
	public static int sl_tp_order_drag = R.string.sl_tp_order_drag;
	public static int some_went_wrong = R.string.some_went_wrong;
	public static int spot_orders_title = R.string.spot_orders_title;
	public static int SPOT_TITLE = R.string.SPOT_TITLE;
	public static int spotLabel = R.string.spotLabel;
	public static int stop_order_drag = R.string.stop_order_drag;
	public static int STORAGE_ERROR = R.string.STORAGE_ERROR;
	public static int support_discord = R.string.support_discord;
	public static int support_error_history = R.string.support_error_history;
	public static int support_logger = R.string.support_logger;
	public static int support_telegram_chat = R.string.support_telegram_chat;
	public static int support_web_app = R.string.support_web_app;
	public static int tabActive = R.string.tabActive;
	public static int tabHistory = R.string.tabHistory;
	public static int tabTeamAlerts = R.string.tabTeamAlerts;
	public static int team_alert_breaking_channel_description = R.string.team_alert_breaking_channel_description;
	public static int team_alert_breaking_channel_name = R.string.team_alert_breaking_channel_name;
	public static int team_alert_channel_description = R.string.team_alert_channel_description;
	public static int team_alert_channel_name = R.string.team_alert_channel_name;
	public static int telrevex = R.string.telrevex;
	public static int tertiaryTextButtonLabel = R.string.tertiaryTextButtonLabel;
	public static int textButtonIconText = R.string.textButtonIconText;
	public static int textButtonLabel = R.string.textButtonLabel;
	public static int textButtonLabelText = R.string.textButtonLabelText;
	public static int textButtonTrailingText = R.string.textButtonTrailingText;
	/**
	 * toolHorizontalLine, toolHorizontalRay, toolLine and toolRay are listed alphabetically. Their
	 * order here gives no index that maps a position to a tool.
	 */
	public static int toolHorizontalLine = R.string.toolHorizontalLine;
	public static int toolHorizontalRay = R.string.toolHorizontalRay;
	public static int toolLine = R.string.toolLine;
	public static int toolRay = R.string.toolRay;
	public static int tradeDescription = R.string.tradeDescription;
	public static int tradeLabel = R.string.tradeLabel;
	public static int tradingAction = R.string.tradingAction;
	public static int tradingHeadline = R.string.tradingHeadline;
	public static int tradingMessage = R.string.tradingMessage;
	public static int unexpectedError = R.string.unexpectedError;
	public static int warningTitle = R.string.warningTitle;

	/**
	 * registerMessage stands apart from the alphabetical run, after warningTitle. Since no
	 * initializer reads another field, its place changes no value; in alphabetical order it would
	 * fall between primary_label and relativeTimeLabel.
	 */
	public static int registerMessage = R.string.registerMessage;
}
