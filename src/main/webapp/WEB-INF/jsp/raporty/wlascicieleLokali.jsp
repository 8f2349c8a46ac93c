<h1>Właściciele lokali</h1>
<p><a href="${s}/raporty/wlascicieleLokali/pdf">PDF</a> <a href="${s}/raporty/wlascicieleLokali/html">HTML</a></p>
