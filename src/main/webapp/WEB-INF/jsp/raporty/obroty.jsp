<h1>Obroty kont</h1>
<form action="${s}/raporty/obroty" method="post">
	<button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form>
